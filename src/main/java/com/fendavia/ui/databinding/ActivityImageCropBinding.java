/*
 * Gives typed access to the activity_image_crop layout: a header with a back icon and a title, a
 * CropImageView and a confirm button, all under a ConstraintLayout root. The inflate overloads
 * create the layout and route it through bind. bind resolves each child by id and constructs the
 * binding only once all five are found; otherwise it throws a NullPointerException that names the
 * missing id.
 */
package com.fendavia.ui.databinding;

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

import com.fendavia.ui.R;
import com.fendavia.ui.media.CropImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ActivityImageCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnConfirm;

  @NonNull
  public final CropImageView cropImage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final TextView tvTitle;

  private ActivityImageCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnConfirm, @NonNull CropImageView cropImage, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout layoutHeader, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.cropImage = cropImage;
    this.ivBack = ivBack;
    this.layoutHeader = layoutHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is inflated detached and gets no parent-supplied layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, because passing true would return
    // parent instead. The addView that follows attaches the root only when asked and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_image_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageCropBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order and id is updated before each one. So when several views are
      // missing, the one reported is the earliest, for example btnConfirm before cropImage.
      id = R.id.btnConfirm;
      MyTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.cropImage;
      CropImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout surfaces as a ClassCastException rather than as the missing-view error.
      return new ActivityImageCropBinding((ConstraintLayout) rootView, btnConfirm, cropImage, ivBack,
          layoutHeader, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
