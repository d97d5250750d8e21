/*
 * Gives typed access to the item_quick_message_text layout: a ConstraintLayout root with a content
 * TextView, edit and delete icons inside layoutEdit and layoutDelete, and two divider views.
 * Inflation always passes through bind, which finds the seven children one after another. bind
 * returns a binding only if every lookup succeeds, so its public final fields are never null. The
 * binding holds nothing beyond these references.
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

public final class ItemQuickMessageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final View layoutDelete;

  @NonNull
  public final View layoutEdit;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View vActionDivider;

  private ItemQuickMessageTextBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView ivDelete, @NonNull ImageView ivEdit, @NonNull View layoutDelete,
      @NonNull View layoutEdit, @NonNull TextView tvContent, @NonNull View vActionDivider) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivDelete = ivDelete;
    this.ivEdit = ivEdit;
    this.layoutDelete = layoutDelete;
    this.layoutEdit = layoutEdit;
    this.tvContent = tvContent;
    this.vActionDivider = vActionDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickMessageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickMessageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout parameters during inflation. Attaching is a
    // separate addView so that it follows attachToParent, and a true value requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_quick_message_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickMessageTextBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    // Lookups run in declaration order, and each one updates id first. If every view up to
    // layoutEdit is found but tvContent is not, id holds R.id.tvContent when the block is left, so
    // the exception names tvContent; vActionDivider is then never searched.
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

      id = R.id.tvContent;
      // The view carrying this id must be a TextView or a subclass. Any other type throws
      // ClassCastException on assignment instead of taking the missing-view path.
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.vActionDivider;
      View vActionDivider = ViewBindings.findChildViewById(rootView, id);
      if (vActionDivider == null) {
        break missingId;
      }

      // The root is cast last, so a wrong root type surfaces only after all children were found.
      return new ItemQuickMessageTextBinding((ConstraintLayout) rootView, divider, ivDelete, ivEdit,
          layoutDelete, layoutEdit, tvContent, vActionDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
