/*
 * Holds typed references to the nine child views of the item_backpack_asset layout, whose root is
 * a ConstraintLayout. Both inflate methods end in bind, which finds each child by id and builds
 * the holder. Every field is final and set once in the private constructor. A binding therefore
 * exists only when all nine children were found, so callers can use the fields without null
 * checks.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemBackpackAssetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnRenewal;

  @NonNull
  public final MyTextView btnToggle;

  @NonNull
  public final ImageView ivCardBackground;

  @NonNull
  public final ImageView ivDuration;

  @NonNull
  public final ImageView ivInUse;

  @NonNull
  public final ImageView ivProduct;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvInUse;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so the only way to get an instance is through bind, which has already found every
   * argument.
   */
  private ItemBackpackAssetBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnRenewal, @NonNull MyTextView btnToggle,
      @NonNull ImageView ivCardBackground, @NonNull ImageView ivDuration,
      @NonNull ImageView ivInUse, @NonNull ImageView ivProduct, @NonNull TextView tvDuration,
      @NonNull TextView tvInUse, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnRenewal = btnRenewal;
    this.btnToggle = btnToggle;
    this.ivCardBackground = ivCardBackground;
    this.ivDuration = ivDuration;
    this.ivInUse = ivInUse;
    this.ivProduct = ivProduct;
    this.tvDuration = tvDuration;
    this.tvInUse = tvInUse;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackpackAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBackpackAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the parent only supplies layout params and the explicit
    // addView below does the attaching. A null parent with attachToParent true fails with a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_backpack_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackpackAssetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are missing the error names the
      // first one, for example btnRenewal before tvName.
      id = R.id.btnRenewal;
      MyTextView btnRenewal = ViewBindings.findChildViewById(rootView, id);
      if (btnRenewal == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      MyTextView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.ivCardBackground;
      ImageView ivCardBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBackground == null) {
        break missingId;
      }

      id = R.id.ivDuration;
      ImageView ivDuration = ViewBindings.findChildViewById(rootView, id);
      if (ivDuration == null) {
        break missingId;
      }

      id = R.id.ivInUse;
      ImageView ivInUse = ViewBindings.findChildViewById(rootView, id);
      if (ivInUse == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvInUse;
      TextView tvInUse = ViewBindings.findChildViewById(rootView, id);
      if (tvInUse == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new ItemBackpackAssetBinding((ConstraintLayout) rootView, btnRenewal, btnToggle,
          ivCardBackground, ivDuration, ivInUse, ivProduct, tvDuration, tvInUse, tvName);
    }
    // Only reached through a break, so id still holds the id of the view that was not found, and
    // getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
