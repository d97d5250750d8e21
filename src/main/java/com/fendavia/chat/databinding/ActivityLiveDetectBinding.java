/*
 * Binds R.layout.activity_live_detect to a close image, a text tip and a NISCameraPreview under a
 * ConstraintLayout root. inflate inflates the layout and delegates to bind. bind checks ivClose,
 * preview and tvTip in that order, and throws naming the first one absent.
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
import com.netease.nis.alivedetected.NISCameraPreview;

public final class ActivityLiveDetectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  /**
   * The preview is only looked up and stored; this class neither starts nor configures it.
   */
  @NonNull
  public final NISCameraPreview preview;

  @NonNull
  public final TextView tvTip;

  private ActivityLiveDetectBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull NISCameraPreview preview, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.preview = preview;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the branch below is the only place the root is added to
    // parent.
    View root = inflater.inflate(R.layout.activity_live_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveDetectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.preview;
      NISCameraPreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast fails with a ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityLiveDetectBinding((ConstraintLayout) rootView, ivClose, preview, tvTip);
    }
    // id is the last one assigned before the break, so the message names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
