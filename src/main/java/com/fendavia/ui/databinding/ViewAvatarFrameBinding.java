/*
 * Gives typed access to the view_avatar_frame layout: a MyImageView avatar, an ImageView frame and
 * a FrameLayout playerHost under a ConstraintLayout root. Both inflate overloads lead into bind.
 * bind looks up the three children by id and returns a binding holding them, or throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.fendavia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.ui.R;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class ViewAvatarFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final FrameLayout playerHost;

  private ViewAvatarFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivAvatar, @NonNull ImageView ivFrame,
      @NonNull FrameLayout playerHost) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivFrame = ivFrame;
    this.playerHost = playerHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAvatarFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAvatarFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the result is the inflated root rather than parent. The
    // addView below attaches it when requested.
    View root = inflater.inflate(R.layout.view_avatar_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAvatarFrameBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before every lookup lets the code after the labeled block report the right
      // view, for example ivFrame when ivAvatar exists but ivFrame does not.
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.playerHost;
      FrameLayout playerHost = ViewBindings.findChildViewById(rootView, id);
      if (playerHost == null) {
        break missingId;
      }

      // The root cast is checked only at this point, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new ViewAvatarFrameBinding((ConstraintLayout) rootView, ivAvatar, ivFrame, playerHost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
