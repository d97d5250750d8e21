/*
 * Holds typed references to the views of the activity_delete_account layout, so callers can reach
 * them without lookups of their own. An instance comes only from bind. Callers either pass bind a
 * root that is already inflated, or call inflate, which inflates the layout and then hands its
 * root to bind. bind finds each required id below the root in a fixed order and throws at the
 * first one that is absent, so a returned binding always has all fourteen view fields set.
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

public final class ActivityDeleteAccountBinding implements ViewBinding {
  /**
   * The top view of the layout, kept private and exposed only through getRoot; bind casts the
   * given root to ConstraintLayout, so a root of any other type fails with ClassCastException even
   * after every child lookup succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds the view found below the root under the id of the same name, and is
   * never null, since bind refuses to construct a binding with a missing view.
   */
  @NonNull
  public final ImageView btnAgreement;

  @NonNull
  public final MyTextView btnConfirm;

  @NonNull
  public final ImageView iconGrace;

  @NonNull
  public final ImageView iconPermanent;

  @NonNull
  public final ImageView iconRecovery;

  @NonNull
  public final ImageView iconWipe;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout rowAgreement;

  @NonNull
  public final TextView tvGraceTitle;

  @NonNull
  public final TextView tvIdentity;

  @NonNull
  public final TextView tvPermanentTitle;

  @NonNull
  public final TextView tvRecoveryTitle;

  @NonNull
  public final TextView tvWipeTitle;

  /**
   * Private, so an instance can only come from bind, which has already null-checked every
   * argument.
   */
  private ActivityDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnAgreement, @NonNull MyTextView btnConfirm,
      @NonNull ImageView iconGrace, @NonNull ImageView iconPermanent,
      @NonNull ImageView iconRecovery, @NonNull ImageView iconWipe, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout layoutHeader, @NonNull ConstraintLayout rowAgreement,
      @NonNull TextView tvGraceTitle, @NonNull TextView tvIdentity,
      @NonNull TextView tvPermanentTitle, @NonNull TextView tvRecoveryTitle,
      @NonNull TextView tvWipeTitle) {
    this.rootView = rootView;
    this.btnAgreement = btnAgreement;
    this.btnConfirm = btnConfirm;
    this.iconGrace = iconGrace;
    this.iconPermanent = iconPermanent;
    this.iconRecovery = iconRecovery;
    this.iconWipe = iconWipe;
    this.ivBack = ivBack;
    this.layoutHeader = layoutHeader;
    this.rowAgreement = rowAgreement;
    this.tvGraceTitle = tvGraceTitle;
    this.tvIdentity = tvIdentity;
    this.tvPermanentTitle = tvPermanentTitle;
    this.tvRecoveryTitle = tvRecoveryTitle;
    this.tvWipeTitle = tvWipeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no layout params from a container and is
   * attached nowhere; the caller has to place getRoot() itself, for example with setContentView.
   */
  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with false lets the inflater build the root's layout params from parent
    // without attaching it, and the inflater then returns the layout root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.activity_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in the order written; for example, if both iconGrace and tvWipeTitle are
   * absent, only iconGrace is reported, because the lookups after it never run.
   */
  @NonNull
  public static ActivityDeleteAccountBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.btnAgreement;
      ImageView btnAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnAgreement == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      MyTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iconGrace;
      ImageView iconGrace = ViewBindings.findChildViewById(rootView, id);
      if (iconGrace == null) {
        break missingId;
      }

      id = R.id.iconPermanent;
      ImageView iconPermanent = ViewBindings.findChildViewById(rootView, id);
      if (iconPermanent == null) {
        break missingId;
      }

      id = R.id.iconRecovery;
      ImageView iconRecovery = ViewBindings.findChildViewById(rootView, id);
      if (iconRecovery == null) {
        break missingId;
      }

      id = R.id.iconWipe;
      ImageView iconWipe = ViewBindings.findChildViewById(rootView, id);
      if (iconWipe == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.rowAgreement;
      ConstraintLayout rowAgreement = ViewBindings.findChildViewById(rootView, id);
      if (rowAgreement == null) {
        break missingId;
      }

      id = R.id.tvGraceTitle;
      TextView tvGraceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGraceTitle == null) {
        break missingId;
      }

      id = R.id.tvIdentity;
      TextView tvIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentity == null) {
        break missingId;
      }

      id = R.id.tvPermanentTitle;
      TextView tvPermanentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermanentTitle == null) {
        break missingId;
      }

      id = R.id.tvRecoveryTitle;
      TextView tvRecoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecoveryTitle == null) {
        break missingId;
      }

      id = R.id.tvWipeTitle;
      TextView tvWipeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWipeTitle == null) {
        break missingId;
      }

      return new ActivityDeleteAccountBinding((ConstraintLayout) rootView, btnAgreement, btnConfirm,
          iconGrace, iconPermanent, iconRecovery, iconWipe, ivBack, layoutHeader, rowAgreement,
          tvGraceTitle, tvIdentity, tvPermanentTitle, tvRecoveryTitle, tvWipeTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // btnConfirm gives a message ending in ":id/btnConfirm" instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
