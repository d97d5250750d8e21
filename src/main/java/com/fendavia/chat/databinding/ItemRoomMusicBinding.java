/*
 * Inflates or wraps the item_room_music layout, a ConstraintLayout with two ImageViews and three
 * MyTextViews, and exposes them as fields. The inflate overloads end in bind, which checks each
 * child view by id in a fixed order and throws on the first absent one. The layoutItem field is
 * not looked up: it is the root itself, so it and getRoot refer to the same view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMusicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivPlaying;

  @NonNull
  public final ConstraintLayout layoutItem;

  @NonNull
  public final MyTextView tvDuration;

  @NonNull
  public final MyTextView tvIndex;

  @NonNull
  public final MyTextView tvTitle;

  private ItemRoomMusicBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDelete,
      @NonNull ImageView ivPlaying, @NonNull ConstraintLayout layoutItem,
      @NonNull MyTextView tvDuration, @NonNull MyTextView tvIndex, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivPlaying = ivPlaying;
    this.layoutItem = layoutItem;
    this.tvDuration = tvDuration;
    this.tvIndex = tvIndex;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return this layout's root, which bind needs; parent, when given,
    // only lends layout params before the optional addView.
    View root = inflater.inflate(R.layout.item_room_music, parent, false);
    // Requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMusicBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // The first of ivDelete, ivPlaying, tvDuration, tvIndex, tvTitle that is absent ends the
      // block, and only its id is reported.
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivPlaying;
      ImageView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      // layoutItem needs no lookup and cannot be missing: it is the root cast to ConstraintLayout,
      // so a root of another type throws ClassCastException here.
      ConstraintLayout layoutItem = (ConstraintLayout) rootView;

      id = R.id.tvDuration;
      MyTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvIndex;
      MyTextView tvIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvIndex == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView and layoutItem are passed as the same object.
      return new ItemRoomMusicBinding((ConstraintLayout) rootView, ivDelete, ivPlaying, layoutItem,
          tvDuration, tvIndex, tvTitle);
    }
    // id holds the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the full resource name, for example "com.fendavia.chat:id/tvIndex", not the
    // numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
