/*
 * Gives code typed access to the eleven views of the dialog_invitation layout, under a
 * MyConstraintLayout root. They are accept and decline buttons, an avatar, a background image, id
 * and name text, and five horizontal Guidelines. Control runs from inflate to bind, which checks
 * every id in declaration order and stops at the first one that is absent, so a returned holder
 * has no null field. The Guidelines are bound as required views like any other child, so removing
 * one from the XML makes bind throw.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogInvitationBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnAccept;

  @NonNull
  public final TextView btnDecline;

  @NonNull
  public final Guideline glHorizontal;

  @NonNull
  public final Guideline glHorizontal1;

  @NonNull
  public final Guideline glHorizontal2;

  @NonNull
  public final Guideline glHorizontal3;

  @NonNull
  public final Guideline glHorizontal4;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivDialogInvitationBg;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  /**
   * The constructor is private, so instances only come from bind, which has already checked every
   * argument for null.
   */
  private DialogInvitationBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnAccept, @NonNull TextView btnDecline, @NonNull Guideline glHorizontal,
      @NonNull Guideline glHorizontal1, @NonNull Guideline glHorizontal2,
      @NonNull Guideline glHorizontal3, @NonNull Guideline glHorizontal4,
      @NonNull MyImageView ivAvatar, @NonNull ImageView ivDialogInvitationBg,
      @NonNull TextView tvId, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.glHorizontal = glHorizontal;
    this.glHorizontal1 = glHorizontal1;
    this.glHorizontal2 = glHorizontal2;
    this.glHorizontal3 = glHorizontal3;
    this.glHorizontal4 = glHorizontal4;
    this.ivAvatar = ivAvatar;
    this.ivDialogInvitationBg = ivDialogInvitationBg;
    this.tvId = tvId;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params, and the addView below is what attaches when
    // asked. Passing attachToParent true with a null parent therefore throws at that addView.
    View root = inflater.inflate(R.layout.dialog_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInvitationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnAccept;
      MyTextView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      TextView btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      // The five Guidelines are resolved in numeric order. If glHorizontal2 and glHorizontal4 are
      // both absent, the error names only glHorizontal2.
      id = R.id.glHorizontal;
      Guideline glHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal == null) {
        break missingId;
      }

      id = R.id.glHorizontal1;
      Guideline glHorizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal1 == null) {
        break missingId;
      }

      id = R.id.glHorizontal2;
      Guideline glHorizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal2 == null) {
        break missingId;
      }

      id = R.id.glHorizontal3;
      Guideline glHorizontal3 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal3 == null) {
        break missingId;
      }

      id = R.id.glHorizontal4;
      Guideline glHorizontal4 = ViewBindings.findChildViewById(rootView, id);
      if (glHorizontal4 == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivDialogInvitationBg;
      ImageView ivDialogInvitationBg = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogInvitationBg == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Several arguments share a type: five are Guidelines and three are TextView-typed. Swapping
      // two of them still compiles but binds the wrong view, so this list must stay aligned with
      // the constructor's parameter order.
      return new DialogInvitationBinding((MyConstraintLayout) rootView, btnAccept, btnDecline,
          glHorizontal, glHorizontal1, glHorizontal2, glHorizontal3, glHorizontal4, ivAvatar,
          ivDialogInvitationBg, tvId, tvName);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message shows a readable view id rather than a raw number. It can itself throw if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
