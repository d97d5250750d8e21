/*
 * Holds typed, non-null references to the 14 child views of the activity_verify_security_password
 * layout. The inflate overloads build that layout and pass its root to bind. bind, whether called
 * this way or directly, finds each view in a fixed order and either builds the object or throws,
 * naming the first missing id.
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

public final class ActivityVerifySecurityPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etConfirm;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivConfirmToggle;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivLockIconConfirm;

  @NonNull
  public final ImageView ivPasswordToggle;

  @NonNull
  public final MyConstraintLayout layoutConfirm;

  @NonNull
  public final LinearLayout layoutForgot;

  @NonNull
  public final LinearLayout layoutHint;

  @NonNull
  public final LinearLayout layoutInputs;

  @NonNull
  public final MyConstraintLayout layoutPassword;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind can create instances, and only after all 14 lookups returned a view. The
   * argument order must match the call at the end of bind.
   */
  private ActivityVerifySecurityPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull EditText etConfirm, @NonNull EditText etPassword,
      @NonNull ImageView ivBack, @NonNull ImageView ivConfirmToggle, @NonNull ImageView ivLockIcon,
      @NonNull ImageView ivLockIconConfirm, @NonNull ImageView ivPasswordToggle,
      @NonNull MyConstraintLayout layoutConfirm, @NonNull LinearLayout layoutForgot,
      @NonNull LinearLayout layoutHint, @NonNull LinearLayout layoutInputs,
      @NonNull MyConstraintLayout layoutPassword, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etConfirm = etConfirm;
    this.etPassword = etPassword;
    this.ivBack = ivBack;
    this.ivConfirmToggle = ivConfirmToggle;
    this.ivLockIcon = ivLockIcon;
    this.ivLockIconConfirm = ivLockIconConfirm;
    this.ivPasswordToggle = ivPasswordToggle;
    this.layoutConfirm = layoutConfirm;
    this.layoutForgot = layoutForgot;
    this.layoutHint = layoutHint;
    this.layoutInputs = layoutInputs;
    this.layoutPassword = layoutPassword;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifySecurityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifySecurityPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that the layout root itself is returned. A non-null
    // parent still supplies layout params for it.
    View root = inflater.inflate(R.layout.activity_verify_security_password, parent, false);
    // The root is added by hand. A true flag with a null parent calls addView on null, so callers
    // that pass true must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the root of an activity_verify_security_password tree that is a ConstraintLayout. The
   * lookup stops at the first id that yields null, so the error names that view and leaves the
   * remaining ids unchecked.
   */
  @NonNull
  public static ActivityVerifySecurityPasswordBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still in "id" and report it.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      // The declared type of the local decides the view class expected. For example, an element
      // with id etPassword that is not an EditText fails here with ClassCastException, not a
      // missing-view error.
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etConfirm;
      EditText etConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etConfirm == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivConfirmToggle;
      ImageView ivConfirmToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivConfirmToggle == null) {
        break missingId;
      }

      id = R.id.ivLockIcon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.ivLockIconConfirm;
      ImageView ivLockIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIconConfirm == null) {
        break missingId;
      }

      id = R.id.ivPasswordToggle;
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
        break missingId;
      }

      id = R.id.layoutConfirm;
      MyConstraintLayout layoutConfirm = ViewBindings.findChildViewById(rootView, id);
      if (layoutConfirm == null) {
        break missingId;
      }

      id = R.id.layoutForgot;
      LinearLayout layoutForgot = ViewBindings.findChildViewById(rootView, id);
      if (layoutForgot == null) {
        break missingId;
      }

      id = R.id.layoutHint;
      LinearLayout layoutHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutHint == null) {
        break missingId;
      }

      id = R.id.layoutInputs;
      LinearLayout layoutInputs = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputs == null) {
        break missingId;
      }

      id = R.id.layoutPassword;
      MyConstraintLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root cast throws ClassCastException if the
      // layout's top element is not a ConstraintLayout.
      return new ActivityVerifySecurityPasswordBinding((ConstraintLayout) rootView, btnConfirm,
          etConfirm, etPassword, ivBack, ivConfirmToggle, ivLockIcon, ivLockIconConfirm,
          ivPasswordToggle, layoutConfirm, layoutForgot, layoutHint, layoutInputs, layoutPassword,
          tvTitle);
    }
    // Here id still holds the first missing view. Its package:type/entry name, for example one
    // ending in :id/etConfirm, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
