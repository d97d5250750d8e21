/*
 * Holds a danmaku item layout: a RoomDanmakuBlurView and a content text view inside a FrameLayout
 * root. inflate creates the views from item_room_danmaku. bind resolves blurPill and then
 * tvContent, and fails with a NullPointerException that names the first missing id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.room.widget.RoomDanmakuBlurView;

public final class ItemRoomDanmakuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoomDanmakuBlurView blurPill;

  @NonNull
  public final TextView tvContent;

  private ItemRoomDanmakuBinding(@NonNull FrameLayout rootView,
      @NonNull RoomDanmakuBlurView blurPill, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.blurPill = blurPill;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomDanmakuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomDanmakuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so the result is always the layout's own root,
    // which is what bind expects; with a null parent and attachToParent true, the addView call
    // throws.
    View root = inflater.inflate(R.layout.item_room_danmaku, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomDanmakuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blurPill;
      RoomDanmakuBlurView blurPill = ViewBindings.findChildViewById(rootView, id);
      if (blurPill == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed; otherwise ClassCastException is
      // thrown after both children have already been resolved.
      return new ItemRoomDanmakuBinding((FrameLayout) rootView, blurPill, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
