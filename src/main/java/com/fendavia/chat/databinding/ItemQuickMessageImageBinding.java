/*
 * Gives typed access to the item_quick_message_image layout. The layout has a ConstraintLayout
 * root holding a thumbnail, edit and delete icons with their layoutEdit and layoutDelete
 * containers, and two divider views. Both inflate overloads funnel into bind, which resolves the
 * seven children in a fixed order. bind builds the instance only when all seven are found, so no
 * field of a returned binding is null. The binding keeps no other state, and callers read the
 * public final fields directly.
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

public final class ItemQuickMessageImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final View layoutDelete;

  @NonNull
  public final View layoutEdit;

  @NonNull
  public final View vActionDivider;

  private ItemQuickMessageImageBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView ivDelete, @NonNull ImageView ivEdit, @NonNull ImageView ivThumb,
      @NonNull View layoutDelete, @NonNull View layoutEdit, @NonNull View vActionDivider) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivDelete = ivDelete;
    this.ivEdit = ivEdit;
    this.ivThumb = ivThumb;
    this.layoutDelete = layoutDelete;
    this.layoutEdit = layoutEdit;
    this.vActionDivider = vActionDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickMessageImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickMessageImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout parameters for that
    // parent. The addView below then attaches it only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_quick_message_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickMessageImageBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    // id is set before each lookup, so on failure it still names the view that was not found. For
    // example, if divider and ivDelete resolve but ivEdit does not, the message ends in id/ivEdit.
    // Only the first missing view is reported, because later views are never looked up.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.layoutDelete;
      View layoutDelete = ViewBindings.findChildViewById(rootView, id);
      if (layoutDelete == null) {
        break missingId;
      }

      id = R.id.layoutEdit;
      View layoutEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutEdit == null) {
        break missingId;
      }

      id = R.id.vActionDivider;
      View vActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (vActionDivider == null) {
        break missingId;
      }

      // The lookups above do not check the root's own type. A root other than ConstraintLayout
      // first fails here, with ClassCastException rather than the missing-view error.
      return new ItemQuickMessageImageBinding((ConstraintLayout) rootView, divider, ivDelete, ivEdit,
          ivThumb, layoutDelete, layoutEdit, vActionDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
