/*
 * Gives typed access to the views of the activity_email_login layout through final public fields
 * that are set once. inflate only produces the view tree and delegates to bind. bind performs
 * sixteen id lookups beneath the root, leaves the labeled block at the first null with that id
 * still held, and turns the id into a named error. When every lookup succeeds, the private
 * constructor copies the found views into the fields, and the binding stays tied to that one tree.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ActivityEmailLoginBinding implements ViewBinding {
  /**
   * Returned as-is by getRoot; it is the view passed to bind, cast to ConstraintLayout, not a
   * child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that is itself a View, so it is looked up and required
   * exactly like the visible views; bind throws if the layout lacks it.
   */
  @NonNull
  public final Barrier barrierBelowEmail;

  /**
   * Typed as TextView, so only TextView members are available here without a cast.
   */
  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final ImageView ivAgreementCheck;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMailIcon;

  @NonNull
  public final ImageView ivProtectIcon;

  /**
   * layoutCode and layoutEmail are MyConstraintLayout, and bind assigns the found view to that
   * type directly, so a view of another class under these ids fails at bind time with
   * ClassCastException.
   */
  @NonNull
  public final MyConstraintLayout layoutCode;

  @NonNull
  public final MyConstraintLayout layoutEmail;

  @NonNull
  public final LinearLayout layoutNeedHelp;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvEmailError;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so callers get only View members through this field.
   */
  @NonNull
  public final View viewCodeDivider;

  /**
   * Reachable only from bind, which passes all sixteen views already checked for null, in the same
   * order as the fields.
   */
  private ActivityEmailLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierBelowEmail, @NonNull TextView btnLogin, @NonNull EditText etCode,
      @NonNull EditText etEmail, @NonNull ImageView ivAgreementCheck, @NonNull ImageView ivBack,
      @NonNull ImageView ivMailIcon, @NonNull ImageView ivProtectIcon,
      @NonNull MyConstraintLayout layoutCode, @NonNull MyConstraintLayout layoutEmail,
      @NonNull LinearLayout layoutNeedHelp, @NonNull TextView tvAgreement,
      @NonNull TextView tvEmailError, @NonNull TextView tvGetCode, @NonNull TextView tvTitle,
      @NonNull View viewCodeDivider) {
    this.rootView = rootView;
    this.barrierBelowEmail = barrierBelowEmail;
    this.btnLogin = btnLogin;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.ivAgreementCheck = ivAgreementCheck;
    this.ivBack = ivBack;
    this.ivMailIcon = ivMailIcon;
    this.ivProtectIcon = ivProtectIcon;
    this.layoutCode = layoutCode;
    this.layoutEmail = layoutEmail;
    this.layoutNeedHelp = layoutNeedHelp;
    this.tvAgreement = tvAgreement;
    this.tvEmailError = tvEmailError;
    this.tvGetCode = tvGetCode;
    this.tvTitle = tvTitle;
    this.viewCodeDivider = viewCodeDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attachment; the root's own layout attributes then get
   * no params from a container until the caller places it.
   */
  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given, so the call returns the layout root
    // itself, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.activity_email_login, parent, false);
    // Attaching happens here, after inflation, as a separate addView on parent, so the returned
    // binding wraps the same root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to be the layout's root; views are searched only below it, so calling this
   * on a child of the layout fails on the first id outside that subtree.
   */
  @NonNull
  public static ActivityEmailLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.barrierBelowEmail;
      Barrier barrierBelowEmail = ViewBindings.findChildViewById(rootView, id);
      if (barrierBelowEmail == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etCode;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.ivAgreementCheck;
      ImageView ivAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreementCheck == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMailIcon;
      ImageView ivMailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMailIcon == null) {
        break missingId;
      }

      id = R.id.ivProtectIcon;
      ImageView ivProtectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivProtectIcon == null) {
        break missingId;
      }

      id = R.id.layoutCode;
      MyConstraintLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutCode == null) {
        break missingId;
      }

      id = R.id.layoutEmail;
      MyConstraintLayout layoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmail == null) {
        break missingId;
      }

      id = R.id.layoutNeedHelp;
      LinearLayout layoutNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutNeedHelp == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvEmailError;
      TextView tvEmailError = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailError == null) {
        break missingId;
      }

      id = R.id.tvGetCode;
      TextView tvGetCode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewCodeDivider;
      View viewCodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewCodeDivider == null) {
        break missingId;
      }

      // Runs only if none of the sixteen lookups broke out of the block.
      return new ActivityEmailLoginBinding((ConstraintLayout) rootView, barrierBelowEmail, btnLogin,
          etCode, etEmail, ivAgreementCheck, ivBack, ivMailIcon, ivProtectIcon, layoutCode,
          layoutEmail, layoutNeedHelp, tvAgreement, tvEmailError, tvGetCode, tvTitle, viewCodeDivider);
    }
    // id still holds the value set just before the failed lookup, so a missing tvGetCode is
    // reported by its resource name, not by whichever id happened to be checked last overall.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
