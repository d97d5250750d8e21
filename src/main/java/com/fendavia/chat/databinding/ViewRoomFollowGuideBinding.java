/*
 * Holds typed references to the views of the view_room_follow_guide layout: a ConstraintLayout
 * root with two ImageViews and a TextView. Both inflate overloads create the root and hand it to
 * bind, and callers with an already inflated view can call bind directly. bind resolves each child
 * by ID in a fixed order and builds the instance only when all three are found, so every public
 * field is non-null once an instance exists.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ViewRoomFollowGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBubble;

  @NonNull
  public final ImageView ivMascot;

  @NonNull
  public final TextView tvMessage;

  private ViewRoomFollowGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBubble, @NonNull ImageView ivMascot, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.ivBubble = ivBubble;
    this.ivMascot = ivMascot;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomFollowGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoomFollowGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // adding the view, so the view is added at most once, by hand below.
    View root = inflater.inflate(R.layout.view_room_follow_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoomFollowGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBubble;
      ImageView ivBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivBubble == null) {
        break missingId;
      }

      id = R.id.ivMascot;
      ImageView ivMascot = ViewBindings.findChildViewById(rootView, id);
      if (ivMascot == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ViewRoomFollowGuideBinding((ConstraintLayout) rootView, ivBubble, ivMascot,
          tvMessage);
    }
    // id still holds the ID that failed, because each step sets it before its lookup, so the
    // message names the first missing view in lookup order; for example, ivMascot when ivBubble
    // was found but ivMascot was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
