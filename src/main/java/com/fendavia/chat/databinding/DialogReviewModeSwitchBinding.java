/*
 * Holds typed references to the eleven child views of the dialog_review_mode_switch layout: three
 * ConstraintLayout cards, four image views and four text views. inflate builds the tree and calls
 * bind. bind resolves each id in a fixed order and stops at the first absent one. Only when all
 * eleven are found does it build the instance through the private constructor. The object keeps no
 * state beyond these final fields, so calling bind again on the same root gives an equivalent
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
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class DialogReviewModeSwitchBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final TextView btnMaybeLater;

  @NonNull
  public final TextView btnRestart;

  @NonNull
  public final ConstraintLayout cardCoins;

  @NonNull
  public final ConstraintLayout cardPlay;

  @NonNull
  public final ConstraintLayout cardTasks;

  @NonNull
  public final ImageView ivCoins;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivTasks;

  @NonNull
  public final ImageView ivWatermark;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogReviewModeSwitchBinding(@NonNull MyConstraintLayout rootView,
      @NonNull TextView btnMaybeLater, @NonNull TextView btnRestart,
      @NonNull ConstraintLayout cardCoins, @NonNull ConstraintLayout cardPlay,
      @NonNull ConstraintLayout cardTasks, @NonNull ImageView ivCoins, @NonNull ImageView ivPlay,
      @NonNull ImageView ivTasks, @NonNull ImageView ivWatermark, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnMaybeLater = btnMaybeLater;
    this.btnRestart = btnRestart;
    this.cardCoins = cardCoins;
    this.cardPlay = cardPlay;
    this.cardTasks = cardTasks;
    this.ivCoins = ivCoins;
    this.ivPlay = ivPlay;
    this.ivTasks = ivTasks;
    this.ivWatermark = ivWatermark;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReviewModeSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent. The root's layout_ attributes get no parent to build params from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReviewModeSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater make layout params that suit it, while false keeps the
    // tree detached until the step below.
    View root = inflater.inflate(R.layout.dialog_review_mode_switch, parent, false);
    if (attachToParent) {
      // Adding the view here, instead of passing true to the inflater, means root stays the layout
      // root that bind needs. With true, LayoutInflater would return the parent instead. This line
      // needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReviewModeSwitchBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnMaybeLater;
      TextView btnMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMaybeLater == null) {
        break missingId;
      }

      id = R.id.btnRestart;
      TextView btnRestart = ViewBindings.findChildViewById(rootView, id);
      if (btnRestart == null) {
        break missingId;
      }

      id = R.id.cardCoins;
      // findChildViewById infers its return type from the variable. If the layout declares this
      // view as something other than a ConstraintLayout, bind fails with a ClassCastException
      // rather than a missing-view error.
      ConstraintLayout cardCoins = ViewBindings.findChildViewById(rootView, id);
      if (cardCoins == null) {
        break missingId;
      }

      id = R.id.cardPlay;
      ConstraintLayout cardPlay = ViewBindings.findChildViewById(rootView, id);
      if (cardPlay == null) {
        break missingId;
      }

      id = R.id.cardTasks;
      ConstraintLayout cardTasks = ViewBindings.findChildViewById(rootView, id);
      if (cardTasks == null) {
        break missingId;
      }

      id = R.id.ivCoins;
      ImageView ivCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivCoins == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivTasks;
      ImageView ivTasks = ViewBindings.findChildViewById(rootView, id);
      if (ivTasks == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up. If the layout's top element is not a MyConstraintLayout,
      // this throws after every child lookup has already passed.
      return new DialogReviewModeSwitchBinding((MyConstraintLayout) rootView, btnMaybeLater,
          btnRestart, cardCoins, cardPlay, cardTasks, ivCoins, ivPlay, ivTasks, ivWatermark,
          tvMessage, tvTitle);
    }
    // Names the first missing view in the order of the lookups above. For example, if ivPlay and
    // tvTitle are both absent, only ivPlay is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
