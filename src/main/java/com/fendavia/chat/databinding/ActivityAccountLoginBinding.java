/*
 * Binds the views of the activity_account_login layout into one object of typed, final references,
 * fourteen besides the root. inflate creates the view tree and delegates to bind, and bind
 * resolves each id under the root in a fixed order and builds the binding only if every view is
 * present. The first absent id ends the lookup and becomes the message of a NullPointerException.
 * The root must be a ConstraintLayout, and each child must match the type its field declares.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ActivityAccountLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, so the layout element with id btnLogin must be a TextView or a
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final TextView btnLogin;

  /**
   * Both text inputs are plain EditText references, and any text read or input type set goes
   * straight to the inflated widget.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUserId;

  @NonNull
  public final ImageView ivAgreementCheck;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivPasswordToggle;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final LinearLayout layoutNeedHelp;

  /**
   * Both input containers use the project's MyConstraintLayout, so changing either element's class
   * in the XML needs a matching change here and in bind.
   */
  @NonNull
  public final MyConstraintLayout layoutPassword;

  @NonNull
  public final MyConstraintLayout layoutUserId;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvPasswordError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that a binding exists only through bind, which guarantees the root and all fourteen
   * views are non-null before assigning them.
   */
  private ActivityAccountLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLogin,
      @NonNull EditText etPassword, @NonNull EditText etUserId,
      @NonNull ImageView ivAgreementCheck, @NonNull ImageView ivBack,
      @NonNull ImageView ivLockIcon, @NonNull ImageView ivPasswordToggle,
      @NonNull ImageView ivUserIcon, @NonNull LinearLayout layoutNeedHelp,
      @NonNull MyConstraintLayout layoutPassword, @NonNull MyConstraintLayout layoutUserId,
      @NonNull TextView tvAgreement, @NonNull TextView tvPasswordError, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etPassword = etPassword;
    this.etUserId = etUserId;
    this.ivAgreementCheck = ivAgreementCheck;
    this.ivBack = ivBack;
    this.ivLockIcon = ivLockIcon;
    this.ivPasswordToggle = ivPasswordToggle;
    this.ivUserIcon = ivUserIcon;
    this.layoutNeedHelp = layoutNeedHelp;
    this.layoutPassword = layoutPassword;
    this.layoutUserId = layoutUserId;
    this.tvAgreement = tvAgreement;
    this.tvPasswordError = tvPasswordError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the ConstraintLayout passed to bind, so the type stays narrower than View for
    // callers.
    return rootView;
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from returning the parent, so bind below always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.activity_account_login, parent, false);
    // attachToParent requires a non-null parent here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLoginBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Before each lookup, id is set to the view about to be searched, so on a break it names
      // exactly the view that was not found.
      id = R.id.btnLogin;
      TextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUserId;
      EditText etUserId = ViewBindings.findChildViewById(rootView, id);
      if (etUserId == null) {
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

      id = R.id.ivLockIcon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.ivPasswordToggle;
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
        break missingId;
      }

      id = R.id.ivUserIcon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.layoutNeedHelp;
      LinearLayout layoutNeedHelp = ViewBindings.findChildViewById(rootView, id);
      if (layoutNeedHelp == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      MyConstraintLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.layoutUserId;
      MyConstraintLayout layoutUserId = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserId == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvPasswordError;
      TextView tvPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only when no lookup broke out, and the cast to ConstraintLayout fails with a
      // ClassCastException for any other root type.
      return new ActivityAccountLoginBinding((ConstraintLayout) rootView, btnLogin, etPassword,
          etUserId, ivAgreementCheck, ivBack, ivLockIcon, ivPasswordToggle, ivUserIcon,
          layoutNeedHelp, layoutPassword, layoutUserId, tvAgreement, tvPasswordError, tvTitle);
    }
    // Code after the labelled block runs only through a break, because the block otherwise ends in
    // a return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
