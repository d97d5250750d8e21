/*
 * Binds the views of the activity_decoration_store layout to typed final fields, so callers can
 * use them without repeating lookups. The inflate overloads inflate the layout and call bind on
 * its root. bind resolves 15 children by id in a fixed order and throws with the resource name of
 * the first absent one; otherwise it passes them to the private constructor. The root must be a
 * ConstraintLayout, and getRoot returns it.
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
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;
import com.fendavia.main.store.widget.StoreCategorySlider;
import com.fendavia.ui.widget.myviews.MyView;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Only bind calls the private constructor, after all 15 lookups return non-null, so every public
 * field refers to a view found under the root.
 */
public final class ActivityDecorationStoreBinding implements ViewBinding {
  /**
   * Exposed through getRoot with the narrower ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout assetBar;

  /**
   * BlurView and the BlurTarget below come from the blurview library; bind requires both to be
   * present, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final BlurView assetBarBlur;

  @NonNull
  public final ImageView backpackButton;

  @NonNull
  public final ConstraintLayout balanceGroup;

  @NonNull
  public final View categoryContentAnchor;

  @NonNull
  public final MyView categoryMenuBackground;

  @NonNull
  public final StoreCategorySlider categorySlider;

  /**
   * Declared as ViewPager2; a view of another class under this id makes bind throw
   * ClassCastException at the assignment.
   */
  @NonNull
  public final ViewPager2 contentHost;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBalanceCoin;

  @NonNull
  public final ImageView ivRecharge;

  @NonNull
  public final View menuScrim;

  @NonNull
  public final View statusBarSpacer;

  /**
   * Declared as the library's BlurTarget type; the view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final BlurTarget storeBlurTarget;

  @NonNull
  public final TextView tvBalance;

  /**
   * Takes the root followed by 15 views in field order. Several parameters share a type, such as
   * four ImageViews and three plain Views, so swapped arguments would still compile.
   */
  private ActivityDecorationStoreBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout assetBar, @NonNull BlurView assetBarBlur,
      @NonNull ImageView backpackButton, @NonNull ConstraintLayout balanceGroup,
      @NonNull View categoryContentAnchor, @NonNull MyView categoryMenuBackground,
      @NonNull StoreCategorySlider categorySlider, @NonNull ViewPager2 contentHost,
      @NonNull ImageView ivBack, @NonNull ImageView ivBalanceCoin, @NonNull ImageView ivRecharge,
      @NonNull View menuScrim, @NonNull View statusBarSpacer,
      @NonNull BlurTarget storeBlurTarget, @NonNull TextView tvBalance) {
    this.rootView = rootView;
    this.assetBar = assetBar;
    this.assetBarBlur = assetBarBlur;
    this.backpackButton = backpackButton;
    this.balanceGroup = balanceGroup;
    this.categoryContentAnchor = categoryContentAnchor;
    this.categoryMenuBackground = categoryMenuBackground;
    this.categorySlider = categorySlider;
    this.contentHost = contentHost;
    this.ivBack = ivBack;
    this.ivBalanceCoin = ivBalanceCoin;
    this.ivRecharge = ivRecharge;
    this.menuScrim = menuScrim;
    this.statusBarSpacer = statusBarSpacer;
    this.storeBlurTarget = storeBlurTarget;
    this.tvBalance = tvBalance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecorationStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout attributes unresolved against any
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorationStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that inflate returns the inflated root, which bind needs, rather than the
    // parent; any attaching is done by the addView below.
    View root = inflater.inflate(R.layout.activity_decoration_store, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecorationStoreBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Breaking out of this labeled block jumps past the return to the error path, with id holding
    // the id that was not found.
    missingId: {
      id = R.id.assetBar;
      // findChildViewById searches only below the root and returns null on no match; the result is
      // cast to ConstraintLayout as it is assigned.
      ConstraintLayout assetBar = ViewBindings.findChildViewById(rootView, id);
      if (assetBar == null) {
        break missingId;
      }

      id = R.id.assetBarBlur;
      BlurView assetBarBlur = ViewBindings.findChildViewById(rootView, id);
      if (assetBarBlur == null) {
        break missingId;
      }

      id = R.id.backpackButton;
      ImageView backpackButton = ViewBindings.findChildViewById(rootView, id);
      if (backpackButton == null) {
        break missingId;
      }

      id = R.id.balanceGroup;
      ConstraintLayout balanceGroup = ViewBindings.findChildViewById(rootView, id);
      if (balanceGroup == null) {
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

      id = R.id.contentHost;
      ViewPager2 contentHost = ViewBindings.findChildViewById(rootView, id);
      if (contentHost == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBalanceCoin;
      ImageView ivBalanceCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivBalanceCoin == null) {
        break missingId;
      }

      id = R.id.ivRecharge;
      ImageView ivRecharge = ViewBindings.findChildViewById(rootView, id);
      if (ivRecharge == null) {
        break missingId;
      }

      id = R.id.menuScrim;
      View menuScrim = ViewBindings.findChildViewById(rootView, id);
      if (menuScrim == null) {
        break missingId;
      }

      id = R.id.statusBarSpacer;
      View statusBarSpacer = ViewBindings.findChildViewById(rootView, id);
      if (statusBarSpacer == null) {
        break missingId;
      }

      id = R.id.storeBlurTarget;
      BlurTarget storeBlurTarget = ViewBindings.findChildViewById(rootView, id);
      if (storeBlurTarget == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      // The root cast runs only after all 15 lookups succeed; a root of another class throws
      // ClassCastException here instead of a missing-view error.
      return new ActivityDecorationStoreBinding((ConstraintLayout) rootView, assetBar, assetBarBlur,
          backpackButton, balanceGroup, categoryContentAnchor, categoryMenuBackground,
          categorySlider, contentHost, ivBack, ivBalanceCoin, ivRecharge, menuScrim,
          statusBarSpacer, storeBlurTarget, tvBalance);
    }
    // If several views are missing, only the first in lookup order is named. For example, with
    // both ivRecharge and tvBalance absent, the message ends in id/ivRecharge.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
