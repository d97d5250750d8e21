/*
 * Holds typed references to the views of the activity_about_us layout so callers reach them
 * without looking each one up again. Instances come only from inflate or bind. inflate builds the
 * tree from R.layout.activity_about_us and passes its root to bind, which finds fifteen child
 * views by id and hands them, with the root cast to ConstraintLayout, to the private constructor.
 * Every field is final and set once, so a binding never changes after creation, and a missing view
 * makes bind throw instead of returning a partial object.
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
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class ActivityAboutUsBinding implements ViewBinding {
  /**
   * Root of the bound tree, reachable only through getRoot, which keeps the ConstraintLayout type
   * for callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChildSafetyArrow;

  @NonNull
  public final ImageView ivPrivacyArrow;

  @NonNull
  public final ImageView ivRechargeArrow;

  @NonNull
  public final ImageView ivServiceArrow;

  @NonNull
  public final ConstraintLayout layoutHeader;

  /**
   * Typed as the project's MyLinearLayout, so the layout must declare that class or a subclass for
   * this id, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final MyLinearLayout layoutLinksCard;

  @NonNull
  public final ConstraintLayout rowChildSafety;

  @NonNull
  public final ConstraintLayout rowPrivacy;

  @NonNull
  public final ConstraintLayout rowRecharge;

  @NonNull
  public final ConstraintLayout rowServiceTerms;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Like layoutLinksCard, this needs the layout to use MyImageView for viewLogo, or bind fails on
   * the cast.
   */
  @NonNull
  public final MyImageView viewLogo;

  private ActivityAboutUsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivChildSafetyArrow, @NonNull ImageView ivPrivacyArrow,
      @NonNull ImageView ivRechargeArrow, @NonNull ImageView ivServiceArrow,
      @NonNull ConstraintLayout layoutHeader, @NonNull MyLinearLayout layoutLinksCard,
      @NonNull ConstraintLayout rowChildSafety, @NonNull ConstraintLayout rowPrivacy,
      @NonNull ConstraintLayout rowRecharge, @NonNull ConstraintLayout rowServiceTerms,
      @NonNull TextView tvAppName, @NonNull TextView tvTitle, @NonNull TextView tvVersion,
      @NonNull MyImageView viewLogo) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivChildSafetyArrow = ivChildSafetyArrow;
    this.ivPrivacyArrow = ivPrivacyArrow;
    this.ivRechargeArrow = ivRechargeArrow;
    this.ivServiceArrow = ivServiceArrow;
    this.layoutHeader = layoutHeader;
    this.layoutLinksCard = layoutLinksCard;
    this.rowChildSafety = rowChildSafety;
    this.rowPrivacy = rowPrivacy;
    this.rowRecharge = rowRecharge;
    this.rowServiceTerms = rowServiceTerms;
    this.tvAppName = tvAppName;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
    this.viewLogo = viewLogo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the very view that bind received, so it is the same object on every call.
    return rootView;
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters from the XML have no container to resolve
    // against, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root
    // rather than the parent, while a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the earliest in this
      // sequence, starting with ivBack, is reported.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivChildSafetyArrow;
      ImageView ivChildSafetyArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivChildSafetyArrow == null) {
        break missingId;
      }

      id = R.id.ivPrivacyArrow;
      ImageView ivPrivacyArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacyArrow == null) {
        break missingId;
      }

      id = R.id.ivRechargeArrow;
      ImageView ivRechargeArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeArrow == null) {
        break missingId;
      }

      id = R.id.ivServiceArrow;
      ImageView ivServiceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceArrow == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutLinksCard;
      MyLinearLayout layoutLinksCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinksCard == null) {
        break missingId;
      }

      id = R.id.rowChildSafety;
      ConstraintLayout rowChildSafety = ViewBindings.findChildViewById(rootView, id);
      if (rowChildSafety == null) {
        break missingId;
      }

      id = R.id.rowPrivacy;
      ConstraintLayout rowPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (rowPrivacy == null) {
        break missingId;
      }

      id = R.id.rowRecharge;
      ConstraintLayout rowRecharge = ViewBindings.findChildViewById(rootView, id);
      if (rowRecharge == null) {
        break missingId;
      }

      id = R.id.rowServiceTerms;
      ConstraintLayout rowServiceTerms = ViewBindings.findChildViewById(rootView, id);
      if (rowServiceTerms == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.viewLogo;
      MyImageView viewLogo = ViewBindings.findChildViewById(rootView, id);
      if (viewLogo == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeeded, and the cast throws a ClassCastException
      // if the layout's root is not a ConstraintLayout.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, ivBack, ivChildSafetyArrow,
          ivPrivacyArrow, ivRechargeArrow, ivServiceArrow, layoutHeader, layoutLinksCard,
          rowChildSafety, rowPrivacy, rowRecharge, rowServiceTerms, tvAppName, tvTitle, tvVersion,
          viewLogo);
    }
    // Turns the numeric id left by the failed lookup into its resource name, of the form
    // package:id/tvVersion for a missing tvVersion, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means callers never hold a binding with an absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
