/*
 * Binds the views of the activity_backpack layout to typed final fields, so callers can reach them
 * without looking each one up. Either inflate overload inflates the layout and passes its root to
 * bind. bind finds each required child by id, stops at the first absent one and reports its
 * resource name; otherwise it builds the binding through the private constructor. The root must be
 * a ConstraintLayout, and getRoot returns it.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.main.store.widget.StoreCategorySlider;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

/**
 * The constructor is private and is called only from bind, after every lookup has returned
 * non-null, so each public field holds a view found under the root at bind time.
 */
public final class ActivityBackpackBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnRetry;

  @NonNull
  public final View categoryContentAnchor;

  @NonNull
  public final MyView categoryMenuBackground;

  /**
   * Declared as StoreCategorySlider, so if the view with this id is of another class, bind throws
   * ClassCastException at the assignment instead of reporting a missing view.
   */
  @NonNull
  public final StoreCategorySlider categorySlider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final View menuScrim;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvProducts;

  @NonNull
  public final View statusBarSpacer;

  @NonNull
  public final TextView tvStatus;

  private ActivityBackpackBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView btnRetry,
      @NonNull View categoryContentAnchor, @NonNull MyView categoryMenuBackground,
      @NonNull StoreCategorySlider categorySlider, @NonNull ImageView ivBack,
      @NonNull View menuScrim, @NonNull ProgressBar progressBar, @NonNull RecyclerView rvProducts,
      @NonNull View statusBarSpacer, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.categoryContentAnchor = categoryContentAnchor;
    this.categoryMenuBackground = categoryMenuBackground;
    this.categorySlider = categorySlider;
    this.ivBack = ivBack;
    this.menuScrim = menuScrim;
    this.progressBar = progressBar;
    this.rvProducts = rvProducts;
    this.statusBarSpacer = statusBarSpacer;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackpackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no parent LayoutParams to resolve against;
    // use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackpackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters resolve against it. Attaching is
    // left to the addView below because inflate with attach set to true returns the parent, not
    // the inflated root that bind needs.
    View root = inflater.inflate(R.layout.activity_backpack, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackpackBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Any failed lookup breaks past the return statement to the error path, with id still holding
    // the view that was not found.
    missingId: {
      id = R.id.btnRetry;
      // findChildViewById searches only the root's descendants, never the root itself, and returns
      // null when it finds no match; the result is cast to the declared type on assignment.
      MyTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.categoryContentAnchor;
      View categoryContentAnchor = ViewBindings.findChildViewById(rootView, id);
      if (categoryContentAnchor == null) {
        break missingId;
      }

      id = R.id.categoryMenuBackground;
      MyView categoryMenuBackground = ViewBindings.findChildViewById(rootView, id);
      if (categoryMenuBackground == null) {
        break missingId;
      }

      id = R.id.categorySlider;
      StoreCategorySlider categorySlider = ViewBindings.findChildViewById(rootView, id);
      if (categorySlider == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.menuScrim;
      View menuScrim = ViewBindings.findChildViewById(rootView, id);
      if (menuScrim == null) {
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

      // The cast runs only after all ten lookups succeed; a root of any other class throws
      // ClassCastException here.
      return new ActivityBackpackBinding((ConstraintLayout) rootView, btnRetry,
          categoryContentAnchor, categoryMenuBackground, categorySlider, ivBack, menuScrim,
          progressBar, rvProducts, statusBarSpacer, tvStatus);
    }
    // getResourceName turns the integer id into a name of the form package:id/entry, such as one
    // ending in id/ivBack when ivBack is absent. If several views are missing, only the first in
    // lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
