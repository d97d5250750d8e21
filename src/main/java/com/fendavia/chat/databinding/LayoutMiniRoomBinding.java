/*
 * Binds the views of the layout_mini_room layout to typed fields, so callers reach the close icon,
 * cover image and ripple ring without doing their own lookups. Both inflate overloads end in bind,
 * which looks up each child by id. The private constructor is only called once every lookup has
 * succeeded, so a returned binding always has every field set. A missing child throws a
 * NullPointerException instead, and getRoot hands back the root as a SlideConstraintLayout.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.MiniRoomRippleView;
import com.fendavia.ui.widget.myviews.SlideConstraintLayout;

public final class LayoutMiniRoomBinding implements ViewBinding {
  @NonNull
  private final SlideConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final MiniRoomRippleView rippleRing;

  /**
   * Private, so bind is the only way to build an instance, and it passes each argument only after
   * its null check.
   */
  private LayoutMiniRoomBinding(@NonNull SlideConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivCover,
      @NonNull MiniRoomRippleView rippleRing) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivCover = ivCover;
    this.rippleRing = rippleRing;
  }

  @Override
  @NonNull
  public SlideConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMiniRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMiniRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs because it casts that view; parent is still passed so the root takes layout params
    // from it.
    View root = inflater.inflate(R.layout.layout_mini_room, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMiniRoomBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.rippleRing;
      MiniRoomRippleView rippleRing = ViewBindings.findChildViewById(rootView, id);
      if (rippleRing == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a SlideConstraintLayout, for
      // instance when bind is handed the root of a different layout.
      return new LayoutMiniRoomBinding((SlideConstraintLayout) rootView, ivClose, ivCover,
          rippleRing);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
