/*
 * Collects typed references to the views of the activity_account_security layout, eighteen besides
 * the root, in one immutable object. inflate creates the tree from
 * R.layout.activity_account_security and passes its root to bind. bind looks up each id in a fixed
 * order, stops at the first view it cannot find, and otherwise passes everything to the private
 * constructor, which assigns each field exactly once. The root has to be a ConstraintLayout and
 * every child must match its field's declared type, or a ClassCastException is thrown during
 * binding.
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
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ActivityAccountSecurityBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Uses the project's MyTextView type, so the XML element with id btnDeleteAccount must be that
   * class or a subclass for bind to succeed.
   */
  @NonNull
  public final MyTextView btnDeleteAccount;

  @NonNull
  public final ImageView ivAccountPasswordArrow;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSecurityPasswordArrow;

  @NonNull
  public final ConstraintLayout layoutHeader;

  /**
   * Typed as MyLinearLayout, which the layout must declare for this id to pass the assignment in
   * bind.
   */
  @NonNull
  public final MyLinearLayout layoutSecurityCard;

  @NonNull
  public final ConstraintLayout rowAccountPassword;

  /**
   * Bound as a row with its own title and description views but, unlike the two password rows,
   * with no arrow image or reset text among the fields.
   */
  @NonNull
  public final ConstraintLayout rowMail;

  @NonNull
  public final ConstraintLayout rowSecurityPassword;

  @NonNull
  public final TextView tvAccountPasswordDesc;

  @NonNull
  public final TextView tvAccountPasswordReset;

  @NonNull
  public final TextView tvAccountPasswordTitle;

  @NonNull
  public final TextView tvMailDesc;

  @NonNull
  public final TextView tvMailTitle;

  @NonNull
  public final TextView tvSecurityPasswordDesc;

  @NonNull
  public final TextView tvSecurityPasswordReset;

  @NonNull
  public final TextView tvSecurityPasswordTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every binding comes from bind after all nineteen references, root included, have
   * been checked or supplied non-null.
   */
  private ActivityAccountSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnDeleteAccount, @NonNull ImageView ivAccountPasswordArrow,
      @NonNull ImageView ivBack, @NonNull ImageView ivSecurityPasswordArrow,
      @NonNull ConstraintLayout layoutHeader, @NonNull MyLinearLayout layoutSecurityCard,
      @NonNull ConstraintLayout rowAccountPassword, @NonNull ConstraintLayout rowMail,
      @NonNull ConstraintLayout rowSecurityPassword, @NonNull TextView tvAccountPasswordDesc,
      @NonNull TextView tvAccountPasswordReset, @NonNull TextView tvAccountPasswordTitle,
      @NonNull TextView tvMailDesc, @NonNull TextView tvMailTitle,
      @NonNull TextView tvSecurityPasswordDesc, @NonNull TextView tvSecurityPasswordReset,
      @NonNull TextView tvSecurityPasswordTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDeleteAccount = btnDeleteAccount;
    this.ivAccountPasswordArrow = ivAccountPasswordArrow;
    this.ivBack = ivBack;
    this.ivSecurityPasswordArrow = ivSecurityPasswordArrow;
    this.layoutHeader = layoutHeader;
    this.layoutSecurityCard = layoutSecurityCard;
    this.rowAccountPassword = rowAccountPassword;
    this.rowMail = rowMail;
    this.rowSecurityPassword = rowSecurityPassword;
    this.tvAccountPasswordDesc = tvAccountPasswordDesc;
    this.tvAccountPasswordReset = tvAccountPasswordReset;
    this.tvAccountPasswordTitle = tvAccountPasswordTitle;
    this.tvMailDesc = tvMailDesc;
    this.tvMailTitle = tvMailTitle;
    this.tvSecurityPasswordDesc = tvSecurityPasswordDesc;
    this.tvSecurityPasswordReset = tvSecurityPasswordReset;
    this.tvSecurityPasswordTitle = tvSecurityPasswordTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Same instance on every call, namely the root that bind received.
    return rootView;
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root neither gets container layout parameters nor is added
    // to any view group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountSecurityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns this layout's root, not the parent, while
    // a non-null parent still shapes the layout parameters.
    View root = inflater.inflate(R.layout.activity_account_security, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException from addView, so
    // callers must supply both or neither.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountSecurityBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      // Each step first stores the id it is about to search for, so when a lookup returns null the
      // break leaves id holding that view's id for the message below.
      id = R.id.btnDeleteAccount;
      MyTextView btnDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAccount == null) {
        break missingId;
      }

      id = R.id.ivAccountPasswordArrow;
      ImageView ivAccountPasswordArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountPasswordArrow == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSecurityPasswordArrow;
      ImageView ivSecurityPasswordArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityPasswordArrow == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutSecurityCard;
      MyLinearLayout layoutSecurityCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurityCard == null) {
        break missingId;
      }

      id = R.id.rowAccountPassword;
      ConstraintLayout rowAccountPassword = ViewBindings.findChildViewById(rootView, id);
      if (rowAccountPassword == null) {
        break missingId;
      }

      // Checks continue in declaration order, so if both rowMail and tvTitle were absent, only
      // rowMail would be reported because it is looked up first.
      id = R.id.rowMail;
      ConstraintLayout rowMail = ViewBindings.findChildViewById(rootView, id);
      if (rowMail == null) {
        break missingId;
      }

      id = R.id.rowSecurityPassword;
      ConstraintLayout rowSecurityPassword = ViewBindings.findChildViewById(rootView, id);
      if (rowSecurityPassword == null) {
        break missingId;
      }

      id = R.id.tvAccountPasswordDesc;
      TextView tvAccountPasswordDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountPasswordDesc == null) {
        break missingId;
      }

      id = R.id.tvAccountPasswordReset;
      TextView tvAccountPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountPasswordReset == null) {
        break missingId;
      }

      id = R.id.tvAccountPasswordTitle;
      TextView tvAccountPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvMailDesc;
      TextView tvMailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvMailDesc == null) {
        break missingId;
      }

      id = R.id.tvMailTitle;
      TextView tvMailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMailTitle == null) {
        break missingId;
      }

      id = R.id.tvSecurityPasswordDesc;
      TextView tvSecurityPasswordDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityPasswordDesc == null) {
        break missingId;
      }

      id = R.id.tvSecurityPasswordReset;
      TextView tvSecurityPasswordReset = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityPasswordReset == null) {
        break missingId;
      }

      id = R.id.tvSecurityPasswordTitle;
      TextView tvSecurityPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSecurityPasswordTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view, and the cast throws a
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityAccountSecurityBinding((ConstraintLayout) rootView, btnDeleteAccount,
          ivAccountPasswordArrow, ivBack, ivSecurityPasswordArrow, layoutHeader, layoutSecurityCard,
          rowAccountPassword, rowMail, rowSecurityPassword, tvAccountPasswordDesc,
          tvAccountPasswordReset, tvAccountPasswordTitle, tvMailDesc, tvMailTitle,
          tvSecurityPasswordDesc, tvSecurityPasswordReset, tvSecurityPasswordTitle, tvTitle);
    }
    // Runs only after a break, because a successful pass returns from inside the block, and it
    // turns the stored numeric id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with a NullPointerException that names the view means no caller ever gets a binding
    // with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
