/*
 * Provides typed views for the global danmaku item layout, which has the same shape as the room
 * danmaku item: a RoomDanmakuBlurView and a text view under a FrameLayout. Both inflate overloads
 * lead into bind, and bind returns a holder only when both children are present.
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

public final class ItemRoomDanmakuGlobalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RoomDanmakuBlurView blurPill;

  @NonNull
  public final TextView tvContent;

  private ItemRoomDanmakuGlobalBinding(@NonNull FrameLayout rootView,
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
  public static ItemRoomDanmakuGlobalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the layout detached, with no parent, so the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomDanmakuGlobalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_danmaku_global, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomDanmakuGlobalBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that after a break it still names the view that was not
    // found; for example, a missing tvContent gives the message "Missing required view with ID: "
    // followed by a name of the form package:id/tvContent.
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

      return new ItemRoomDanmakuGlobalBinding((FrameLayout) rootView, blurPill, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
