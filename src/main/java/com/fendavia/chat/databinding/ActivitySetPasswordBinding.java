/*
 * Gives typed access to the set-password screen's views from the activity_set_password layout.
 * Both inflate overloads inflate that layout and call bind on the new root. bind resolves every
 * required child by ID and stores each in a final field of one instance. If any lookup fails, bind
 * throws an exception naming the missing ID. The email, code and password rows are held as
 * MyConstraintLayout containers, alongside their text fields and icons.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ActivitySetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLockIcon;

  @NonNull
  public final ImageView ivMailIcon;

  @NonNull
  public final ImageView ivPasswordToggle;

  @NonNull
  public final ImageView ivProtectIcon;

  /**
   * ViewBindings.findChildViewById returns its result as whatever type the assignment asks for, so
   * a view with this ID that is not a MyConstraintLayout fails with ClassCastException at the
   * lookup in bind.
   */
  @NonNull
  public final MyConstraintLayout layoutCode;

  @NonNull
  public final MyConstraintLayout layoutEmail;

  @NonNull
  public final MyConstraintLayout layoutPassword;

  @NonNull
  public final TextView tvGetCode;

  @NonNull
  public final TextView tvTitle;

  /**
   * Held as a plain View, so any view class with this ID satisfies the lookup.
   */
  @NonNull
  public final View viewCodeDivider;

  private ActivitySetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull EditText etCode, @NonNull EditText etEmail,
      @NonNull EditText etPassword, @NonNull ImageView ivBack, @NonNull ImageView ivLockIcon,
      @NonNull ImageView ivMailIcon, @NonNull ImageView ivPasswordToggle,
      @NonNull ImageView ivProtectIcon, @NonNull MyConstraintLayout layoutCode,
      @NonNull MyConstraintLayout layoutEmail, @NonNull MyConstraintLayout layoutPassword,
      @NonNull TextView tvGetCode, @NonNull TextView tvTitle, @NonNull View viewCodeDivider) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.etCode = etCode;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.ivBack = ivBack;
    this.ivLockIcon = ivLockIcon;
    this.ivMailIcon = ivMailIcon;
    this.ivPasswordToggle = ivPasswordToggle;
    this.ivProtectIcon = ivProtectIcon;
    this.layoutCode = layoutCode;
    this.layoutEmail = layoutEmail;
    this.layoutPassword = layoutPassword;
    this.tvGetCode = tvGetCode;
    this.tvTitle = tvTitle;
    this.viewCodeDivider = viewCodeDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment; the root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that inflate returns the layout's own root, which bind needs;
    // with attach true it would return the parent.
    View root = inflater.inflate(R.layout.activity_set_password, parent, false);
    // Only reached with a true flag, and then parent must be non-null because addView is called on
    // it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step writes its ID into id before searching, so a break leaves id at the first missing
    // view; for example, if btnConfirm through ivMailIcon are found but ivPasswordToggle is not,
    // the exception names ivPasswordToggle and the remaining views are never searched.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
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

      id = R.id.ivLockIcon;
      ImageView ivLockIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLockIcon == null) {
        break missingId;
      }

      id = R.id.ivMailIcon;
      ImageView ivMailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMailIcon == null) {
        break missingId;
      }

      id = R.id.ivPasswordToggle;
      ImageView ivPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordToggle == null) {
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

      id = R.id.layoutPassword;
      MyConstraintLayout layoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutPassword == null) {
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

      // Reached only when every lookup above found a view; the cast then requires the layout's
      // root to be a ConstraintLayout, or a ClassCastException is raised here.
      return new ActivitySetPasswordBinding((ConstraintLayout) rootView, btnConfirm, etCode,
          etEmail, etPassword, ivBack, ivLockIcon, ivMailIcon, ivPasswordToggle, ivProtectIcon,
          layoutCode, layoutEmail, layoutPassword, tvGetCode, tvTitle, viewCodeDivider);
    }
    // getResourceName turns the integer ID into its package, type and entry name, giving a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
