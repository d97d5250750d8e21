/*
 * Binds the views of the dialog_withdrawal_order layout to typed, non-null fields so callers can
 * use them without their own lookups. Both inflate methods end in bind, and callers can also pass
 * an already inflated root to bind directly. bind resolves every child by id in a fixed order and
 * only then calls the private constructor, so an instance exists only when all seventeen child
 * views were found. The first absent id stops binding with an exception that names that id.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class DialogWithdrawalOrderBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. It is typed as ConstraintLayout because bind casts
   * whatever root it receives to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOrderDetails;

  /**
   * Guidelines are required like the visible views, so bind fails if any of them is missing.
   */
  @NonNull
  public final Guideline glAmount;

  @NonNull
  public final Guideline glAmountLabel;

  @NonNull
  public final Guideline glCountdown;

  @NonNull
  public final Guideline glEarnings;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivEarningsCoin;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvEarningsLabel;

  @NonNull
  public final TextView tvEarningsValue;

  @NonNull
  public final TextView tvPendingPayment;

  @NonNull
  public final View viewDividerBottom;

  @NonNull
  public final View viewDividerTop;

  /**
   * Private so every instance comes from bind, which passes only views it has already found to be
   * non-null.
   */
  private DialogWithdrawalOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnOrderDetails, @NonNull Guideline glAmount,
      @NonNull Guideline glAmountLabel, @NonNull Guideline glCountdown,
      @NonNull Guideline glEarnings, @NonNull ImageView ivCard, @NonNull ImageView ivClock,
      @NonNull ImageView ivEarningsCoin, @NonNull ImageView ivTitle, @NonNull TextView tvAmount,
      @NonNull TextView tvAmountLabel, @NonNull TextView tvCountdown,
      @NonNull TextView tvEarningsLabel, @NonNull TextView tvEarningsValue,
      @NonNull TextView tvPendingPayment, @NonNull View viewDividerBottom,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.btnOrderDetails = btnOrderDetails;
    this.glAmount = glAmount;
    this.glAmountLabel = glAmountLabel;
    this.glCountdown = glCountdown;
    this.glEarnings = glEarnings;
    this.ivCard = ivCard;
    this.ivClock = ivClock;
    this.ivEarningsCoin = ivEarningsCoin;
    this.ivTitle = ivTitle;
    this.tvAmount = tvAmount;
    this.tvAmountLabel = tvAmountLabel;
    this.tvCountdown = tvCountdown;
    this.tvEarningsLabel = tvEarningsLabel;
    this.tvEarningsValue = tvEarningsValue;
    this.tvPendingPayment = tvPendingPayment;
    this.viewDividerBottom = viewDividerBottom;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root that was handed to bind, not a fresh lookup.
    return rootView;
  }

  @NonNull
  public static DialogWithdrawalOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is detached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithdrawalOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, while a given parent still supplies layout params.
    // Attaching is done by hand below, so bind receives the layout's own root rather than the
    // parent that inflate would return when attaching.
    View root = inflater.inflate(R.layout.dialog_withdrawal_order, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, because it is
      // dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithdrawalOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Every failed lookup breaks out of this labeled block, and the block otherwise ends in a
    // return, so reaching the code after it always means a view was missing.
    missingId: {
      id = R.id.btnOrderDetails;
      TextView btnOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderDetails == null) {
        break missingId;
      }

      id = R.id.glAmount;
      Guideline glAmount = ViewBindings.findChildViewById(rootView, id);
      if (glAmount == null) {
        break missingId;
      }

      id = R.id.glAmountLabel;
      Guideline glAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (glAmountLabel == null) {
        break missingId;
      }

      id = R.id.glCountdown;
      Guideline glCountdown = ViewBindings.findChildViewById(rootView, id);
      if (glCountdown == null) {
        break missingId;
      }

      id = R.id.glEarnings;
      Guideline glEarnings = ViewBindings.findChildViewById(rootView, id);
      if (glEarnings == null) {
        break missingId;
      }

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.ivClock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) {
        break missingId;
      }

      id = R.id.ivEarningsCoin;
      ImageView ivEarningsCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivEarningsCoin == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      // For example, if tvAmount is absent, the nine lookups before it have succeeded and id still
      // holds R.id.tvAmount at the break. The error then names tvAmount, and later ids are never
      // checked.
      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAmountLabel;
      TextView tvAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLabel == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tvEarningsLabel;
      TextView tvEarningsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsLabel == null) {
        break missingId;
      }

      id = R.id.tvEarningsValue;
      TextView tvEarningsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEarningsValue == null) {
        break missingId;
      }

      id = R.id.tvPendingPayment;
      TextView tvPendingPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingPayment == null) {
        break missingId;
      }

      id = R.id.viewDividerBottom;
      View viewDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerBottom == null) {
        break missingId;
      }

      id = R.id.viewDividerTop;
      View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // If the root passed to bind is not a ConstraintLayout, this cast throws ClassCastException
      // after all the lookups have passed.
      return new DialogWithdrawalOrderBinding((ConstraintLayout) rootView, btnOrderDetails,
          glAmount, glAmountLabel, glCountdown, glEarnings, ivCard, ivClock, ivEarningsCoin,
          ivTitle, tvAmount, tvAmountLabel, tvCountdown, tvEarningsLabel, tvEarningsValue,
          tvPendingPayment, viewDividerBottom, viewDividerTop);
    }
    // id holds the last id tried, which is the missing one. getResourceName throws
    // Resources.NotFoundException if these resources do not know that id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
