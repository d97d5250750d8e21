/*
 * Binds the views of the activity_login layout to typed fields so callers use them without
 * repeated lookups. Both inflate overloads inflate the layout and pass its root to bind, and a
 * caller may also pass an already inflated root to bind directly. bind finds eleven views among
 * the root's descendants and reuses the root itself as main. It builds the binding only if every
 * lookup succeeds; otherwise it throws an exception naming the missing id.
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
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind passes the same object again as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyConstraintLayout btnGoogle;

  @NonNull
  public final MyConstraintLayout btnLoginEmail;

  @NonNull
  public final MyConstraintLayout btnLoginId;

  @NonNull
  public final ImageView ivAccountIcon;

  @NonNull
  public final ImageView ivAgreementCheck;

  @NonNull
  public final ImageView ivEmailIcon;

  @NonNull
  public final ImageView ivGoogleIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final MyConstraintLayout panelLogin;

  @NonNull
  public final TextView tvAgreement;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyConstraintLayout btnGoogle, @NonNull MyConstraintLayout btnLoginEmail,
      @NonNull MyConstraintLayout btnLoginId, @NonNull ImageView ivAccountIcon,
      @NonNull ImageView ivAgreementCheck, @NonNull ImageView ivEmailIcon,
      @NonNull ImageView ivGoogleIcon, @NonNull ImageView ivLogo, @NonNull ImageView ivTopBg,
      @NonNull ConstraintLayout main, @NonNull MyConstraintLayout panelLogin,
      @NonNull TextView tvAgreement) {
    this.rootView = rootView;
    this.btnGoogle = btnGoogle;
    this.btnLoginEmail = btnLoginEmail;
    this.btnLoginId = btnLoginId;
    this.ivAccountIcon = ivAccountIcon;
    this.ivAgreementCheck = ivAgreementCheck;
    this.ivEmailIcon = ivEmailIcon;
    this.ivGoogleIcon = ivGoogleIcon;
    this.ivLogo = ivLogo;
    this.ivTopBg = ivTopBg;
    this.main = main;
    this.panelLogin = panelLogin;
    this.tvAgreement = tvAgreement;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the inflater builds no layout params for the root, so its XML width and
   * height take effect only once it is added to a container.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root itself, because attaching during inflation would
    // return the parent instead of the root that bind needs; parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the last id tried, so a failed lookup breaks out with the first missing view in
    // this order. If btnGoogle and tvAgreement are both absent, the message names btnGoogle.
    missingId: {
      id = R.id.btnGoogle;
      // findChildViewById searches the root's descendants but not the root itself, and the
      // assignment casts to the declared type, so a view of another class with this id throws
      // ClassCastException.
      MyConstraintLayout btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btnLoginEmail;
      MyConstraintLayout btnLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginEmail == null) {
        break missingId;
      }

      id = R.id.btnLoginId;
      MyConstraintLayout btnLoginId = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginId == null) {
        break missingId;
      }

      id = R.id.ivAccountIcon;
      ImageView ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountIcon == null) {
        break missingId;
      }

      id = R.id.ivAgreementCheck;
      ImageView ivAgreementCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivAgreementCheck == null) {
        break missingId;
      }

      id = R.id.ivEmailIcon;
      ImageView ivEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailIcon == null) {
        break missingId;
      }

      id = R.id.ivGoogleIcon;
      ImageView ivGoogleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGoogleIcon == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      // main is taken from the root itself rather than searched for, since a child search never
      // matches the root; a root that is not a ConstraintLayout throws ClassCastException here,
      // before panelLogin is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.panelLogin;
      MyConstraintLayout panelLogin = ViewBindings.findChildViewById(rootView, id);
      if (panelLogin == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ConstraintLayout) rootView, btnGoogle, btnLoginEmail,
          btnLoginId, ivAccountIcon, ivAgreementCheck, ivEmailIcon, ivGoogleIcon, ivLogo, ivTopBg,
          main, panelLogin, tvAgreement);
    }
    // Turns the numeric id into its resource name, such as "com.fendavia.chat:id/btnGoogle", so
    // the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
