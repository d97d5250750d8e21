/*
 * Binds the bottom_sheet_chat_report layout to twelve fields under a ConstraintLayout root: an
 * EditText, a FlowLayout from the shared widget package, two ImageViews, a nested ConstraintLayout
 * and seven TextViews. Callers get the binding from inflate, which inflates and then binds, or
 * from bind on an existing tree. bind makes the twelve lookups in alphabetical id order, and the
 * constructor receives the results in that same order. If any view is missing, construction stops
 * and a NullPointerException names the first absent id. A binding that is returned therefore has
 * every field non-null.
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
import com.fendavia.ui.widget.FlowLayout;

public final class BottomSheetChatReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etDetail;

  /**
   * FlowLayout comes from com.fendavia.ui.widget; this binding only finds it by id and stores it,
   * and does not depend on how it lays out its children.
   */
  @NonNull
  public final FlowLayout flowReasons;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  /**
   * A nested ConstraintLayout, not the root; the TextViews and ImageViews inside it are still
   * found by searching the whole tree below the root.
   */
  @NonNull
  public final ConstraintLayout layoutUser;

  @NonNull
  public final TextView tvDetailLabel;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReasonLabel;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserInfoLabel;

  /**
   * The parameters are positional, twelve views after the root, so the argument list in bind must
   * keep exactly this order; two adjacent TextView parameters that are swapped would still compile
   * and assign the views to the wrong fields.
   */
  private BottomSheetChatReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etDetail, @NonNull FlowLayout flowReasons, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout layoutUser,
      @NonNull TextView tvDetailLabel, @NonNull TextView tvNickname,
      @NonNull TextView tvReasonLabel, @NonNull TextView tvSubmit, @NonNull TextView tvTitle,
      @NonNull TextView tvUserId, @NonNull TextView tvUserInfoLabel) {
    this.rootView = rootView;
    this.etDetail = etDetail;
    this.flowReasons = flowReasons;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.layoutUser = layoutUser;
    this.tvDetailLabel = tvDetailLabel;
    this.tvNickname = tvNickname;
    this.tvReasonLabel = tvReasonLabel;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
    this.tvUserId = tvUserId;
    this.tvUserInfoLabel = tvUserInfoLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChatReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with false builds a detached root that has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChatReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater uses the parent only for layout params; addView below
    // then attaches when asked. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_chat_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChatReportBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With a complete layout the block runs all twelve lookups and returns; at the first null it
    // breaks out, and id keeps that view's id for the message below.
    missingId: {
      id = R.id.etDetail;
      EditText etDetail = ViewBindings.findChildViewById(rootView, id);
      if (etDetail == null) {
        break missingId;
      }

      id = R.id.flowReasons;
      // findChildViewById returns a generic type, so the cast to FlowLayout happens on assignment;
      // a view with this id of another class fails with a ClassCastException, not the missing-view
      // error.
      FlowLayout flowReasons = ViewBindings.findChildViewById(rootView, id);
      if (flowReasons == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      // Like every lookup here, this searches only under rootView, so the id must sit on a
      // descendant, not on the root itself.
      ConstraintLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.tvDetailLabel;
      TextView tvDetailLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailLabel == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvReasonLabel;
      TextView tvReasonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvReasonLabel == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Example: if tvUserId and tvUserInfoLabel are both missing, the break at tvUserId comes
      // first, so tvUserInfoLabel is never looked up and is not named.
      id = R.id.tvUserInfoLabel;
      TextView tvUserInfoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInfoLabel == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout to match getRoot's return type; a layout with another
      // top element fails here.
      return new BottomSheetChatReportBinding((ConstraintLayout) rootView, etDetail, flowReasons,
          ivAvatar, ivBack, layoutUser, tvDetailLabel, tvNickname, tvReasonLabel, tvSubmit, tvTitle,
          tvUserId, tvUserInfoLabel);
    }
    // Only a break reaches this line, so id holds the single view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
