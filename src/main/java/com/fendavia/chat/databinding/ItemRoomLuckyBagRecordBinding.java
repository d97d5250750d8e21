/*
 * Wraps the views of the item_room_lucky_bag_record layout: a MyConstraintLayout root with two
 * images, a nested MyConstraintLayout, six MyTextViews and a plain divider view. inflate builds
 * the tree from that layout and hands its root to bind, which checks ten ids one by one in a fixed
 * order and only builds an instance when every one is found. The fields are public and final, so
 * callers work on the views directly, and getRoot returns the same root that was searched.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomLuckyBagRecordBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final ImageView ivCoin;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final MyConstraintLayout layoutDetail;

  @NonNull
  public final MyTextView tvAmount;

  @NonNull
  public final MyTextView tvClaimedLabel;

  @NonNull
  public final MyTextView tvClaimedValue;

  @NonNull
  public final MyTextView tvRefundedLabel;

  @NonNull
  public final MyTextView tvRefundedValue;

  @NonNull
  public final MyTextView tvTime;

  /**
   * Typed as plain View, so the lookup for it accepts any kind of view with that id.
   */
  @NonNull
  public final View viewDivider;

  private ItemRoomLuckyBagRecordBinding(@NonNull MyConstraintLayout rootView,
      @NonNull ImageView ivCoin, @NonNull ImageView ivTime,
      @NonNull MyConstraintLayout layoutDetail, @NonNull MyTextView tvAmount,
      @NonNull MyTextView tvClaimedLabel, @NonNull MyTextView tvClaimedValue,
      @NonNull MyTextView tvRefundedLabel, @NonNull MyTextView tvRefundedValue,
      @NonNull MyTextView tvTime, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivCoin = ivCoin;
    this.ivTime = ivTime;
    this.layoutDetail = layoutDetail;
    this.tvAmount = tvAmount;
    this.tvClaimedLabel = tvClaimedLabel;
    this.tvClaimedValue = tvClaimedValue;
    this.tvRefundedLabel = tvRefundedLabel;
    this.tvRefundedValue = tvRefundedValue;
    this.tvTime = tvTime;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here. Attaching happens next and
    // only on request, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_room_lucky_bag_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomLuckyBagRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // The lookups run in the order of the constructor's parameters. With tvAmount and tvTime both
    // absent, the block is left at tvAmount and the lookups after it never run.
    missingId: {
      id = R.id.ivCoin;
      ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivCoin == null) {
        break missingId;
      }

      id = R.id.ivTime;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
        break missingId;
      }

      id = R.id.layoutDetail;
      // The lookup searches beneath the root, including views nested inside other children. A view
      // with this id but of the wrong type throws ClassCastException instead of the missing-view
      // error.
      MyConstraintLayout layoutDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetail == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      MyTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvClaimedLabel;
      MyTextView tvClaimedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvClaimedLabel == null) {
        break missingId;
      }

      id = R.id.tvClaimedValue;
      MyTextView tvClaimedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvClaimedValue == null) {
        break missingId;
      }

      id = R.id.tvRefundedLabel;
      MyTextView tvRefundedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundedLabel == null) {
        break missingId;
      }

      id = R.id.tvRefundedValue;
      MyTextView tvRefundedValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundedValue == null) {
        break missingId;
      }

      id = R.id.tvTime;
      MyTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Every local here is non-null, which matches the @NonNull fields. The root cast is the last
      // check and fails with ClassCastException if the root is not a MyConstraintLayout.
      return new ItemRoomLuckyBagRecordBinding((MyConstraintLayout) rootView, ivCoin, ivTime,
          layoutDetail, tvAmount, tvClaimedLabel, tvClaimedValue, tvRefundedLabel, tvRefundedValue,
          tvTime, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
