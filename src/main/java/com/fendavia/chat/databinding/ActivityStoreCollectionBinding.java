/*
 * Binds the store collection screen's inflated views, a product list with its progress bar, status
 * text and retry button, to typed fields. Either inflate method builds the tree from the layout
 * and passes its root to bind. Bind looks up all seven required children in order and hands them
 * to the private constructor; a missing one stops it with an exception naming that id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ActivityStoreCollectionBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final MyTextView btnRetry;

  @androidx.annotation.NonNull
  public final ImageView ivBack;

  @androidx.annotation.NonNull
  public final ImageView ivHeader;

  @androidx.annotation.NonNull
  public final ProgressBar progressBar;

  @androidx.annotation.NonNull
  public final RecyclerView rvProducts;

  /**
   * Held as a plain View because bind only needs its id; a view of any class under that id
   * satisfies the lookup.
   */
  @androidx.annotation.NonNull
  public final View statusBarSpacer;

  @androidx.annotation.NonNull
  public final TextView tvStatus;

  private ActivityStoreCollectionBinding(
      @androidx.annotation.NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull MyTextView btnRetry,
      @androidx.annotation.NonNull ImageView ivBack,
      @androidx.annotation.NonNull ImageView ivHeader,
      @androidx.annotation.NonNull ProgressBar progressBar,
      @androidx.annotation.NonNull RecyclerView rvProducts,
      @androidx.annotation.NonNull View statusBarSpacer,
      @androidx.annotation.NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.ivBack = ivBack;
    this.ivHeader = ivHeader;
    this.progressBar = progressBar;
    this.rvProducts = rvProducts;
    this.statusBarSpacer = statusBarSpacer;
    this.tvStatus = tvStatus;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityStoreCollectionBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since addView is called on it directly.
   */
  @androidx.annotation.NonNull
  public static ActivityStoreCollectionBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the inflated root, not the parent, is what reaches bind; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_store_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityStoreCollectionBinding bind(@androidx.annotation.NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in field order; with both rvProducts and tvStatus missing, id is left at
    // R.id.rvProducts when the break fires, so only that name is reported.
    missingId: {
      id = R.id.btnRetry;
      MyTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      ImageView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvProducts;
      RecyclerView rvProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvProducts == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must itself be a ConstraintLayout or this
      // cast throws ClassCastException.
      return new ActivityStoreCollectionBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          btnRetry, ivBack, ivHeader, progressBar, rvProducts, statusBarSpacer, tvStatus);
    }
    // Runs only after a break; getResourceName expands the integer id into its resource name for
    // the exception message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
