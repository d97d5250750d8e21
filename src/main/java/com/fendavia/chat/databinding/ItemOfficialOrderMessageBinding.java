/*
 * Binds an order message layout: a ConstraintLayout root with a card, a details container, order
 * title and status texts, an amount with its label, a time text and two buttons. Both inflate
 * overloads inflate the layout and defer to bind, which resolves all nine children in a single
 * pass over their IDs. The private constructor is reached only from bind, after every lookup has
 * succeeded, so the public final fields are set together and never reassigned.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemOfficialOrderMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView btnConfirm;

  @NonNull
  public final MyTextView btnViewDetails;

  @NonNull
  public final MyConstraintLayout cardOrder;

  @NonNull
  public final MyLinearLayout orderDetails;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountLabel;

  @NonNull
  public final MyTextView tvOrderStatus;

  @NonNull
  public final MyTextView tvOrderTitle;

  @NonNull
  public final TextView tvTime;

  private ItemOfficialOrderMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnConfirm, @NonNull MyTextView btnViewDetails,
      @NonNull MyConstraintLayout cardOrder, @NonNull MyLinearLayout orderDetails,
      @NonNull TextView tvAmount, @NonNull TextView tvAmountLabel,
      @NonNull MyTextView tvOrderStatus, @NonNull MyTextView tvOrderTitle,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnViewDetails = btnViewDetails;
    this.cardOrder = cardOrder;
    this.orderDetails = orderDetails;
    this.tvAmount = tvAmount;
    this.tvAmountLabel = tvAmountLabel;
    this.tvOrderStatus = tvOrderStatus;
    this.tvOrderTitle = tvOrderTitle;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfficialOrderMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller places the root and supplies its
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfficialOrderMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater shape the root's layout params for
    // that container while still returning the root itself, which bind requires; attaching is then
    // done by hand, only when asked.
    View root = inflater.inflate(R.layout.item_official_order_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfficialOrderMessageBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Each step stores the ID in id before looking it up, so a break leaves id naming exactly
      // the view that was not found.
      id = R.id.btnConfirm;
      MyTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnViewDetails;
      MyTextView btnViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnViewDetails == null) {
        break missingId;
      }

      id = R.id.cardOrder;
      MyConstraintLayout cardOrder = ViewBindings.findChildViewById(rootView, id);
      if (cardOrder == null) {
        break missingId;
      }

      id = R.id.orderDetails;
      MyLinearLayout orderDetails = ViewBindings.findChildViewById(rootView, id);
      if (orderDetails == null) {
        break missingId;
      }

      // For example, a layout lacking tvAmount and tvTime stops here, the tvTime lookup never
      // runs, and the exception names tvAmount.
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

      id = R.id.tvOrderStatus;
      MyTextView tvOrderStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderStatus == null) {
        break missingId;
      }

      id = R.id.tvOrderTitle;
      MyTextView tvOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTitle == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view exception, if the layout's root
      // is some other view type.
      return new ItemOfficialOrderMessageBinding((ConstraintLayout) rootView, btnConfirm,
          btnViewDetails, cardOrder, orderDetails, tvAmount, tvAmountLabel, tvOrderStatus,
          tvOrderTitle, tvTime);
    }
    // getResourceName yields the package:type/entry form of the failed ID, so the message names
    // the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
