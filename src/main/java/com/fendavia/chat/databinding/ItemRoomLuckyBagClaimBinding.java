/*
 * Holds typed references to fourteen views of the lucky bag claim layout plus its FrameLayout
 * root. Callers get an instance through inflate, which creates the tree from
 * item_room_lucky_bag_claim and can attach it, or through bind on an existing tree. bind resolves
 * the fourteen children in a fixed order and constructs the holder only when none of them is
 * missing. The holder keeps no other state.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class ItemRoomLuckyBagClaimBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * groupClaim, groupSuccess, layoutButton, layoutCard and layoutGotIt are all FrameLayouts, so
   * each view with one of these ids must be a FrameLayout or a subclass; any other type fails with
   * ClassCastException at the assignment in bind, not with the missing-id message.
   */
  @NonNull
  public final FrameLayout groupClaim;

  @NonNull
  public final FrameLayout groupSuccess;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivButtonBg;

  @NonNull
  public final ImageView ivCardBg;

  @NonNull
  public final ImageView ivCoin;

  @NonNull
  public final FrameLayout layoutButton;

  @NonNull
  public final FrameLayout layoutCard;

  @NonNull
  public final FrameLayout layoutGotIt;

  /**
   * Declared as MyTextViewGradientColor rather than MyTextView, so the view with id tvAmount must
   * be that type or a subclass of it.
   */
  @NonNull
  public final MyTextViewGradientColor tvAmount;

  @NonNull
  public final MyTextView tvButtonLabel;

  @NonNull
  public final MyTextView tvEmptyHint;

  @NonNull
  public final MyTextView tvHint;

  @NonNull
  public final MyTextView tvNickname;

  private ItemRoomLuckyBagClaimBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout groupClaim, @NonNull FrameLayout groupSuccess,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivButtonBg, @NonNull ImageView ivCardBg,
      @NonNull ImageView ivCoin, @NonNull FrameLayout layoutButton,
      @NonNull FrameLayout layoutCard, @NonNull FrameLayout layoutGotIt,
      @NonNull MyTextViewGradientColor tvAmount, @NonNull MyTextView tvButtonLabel,
      @NonNull MyTextView tvEmptyHint, @NonNull MyTextView tvHint,
      @NonNull MyTextView tvNickname) {
    this.rootView = rootView;
    this.groupClaim = groupClaim;
    this.groupSuccess = groupSuccess;
    this.ivAvatar = ivAvatar;
    this.ivButtonBg = ivButtonBg;
    this.ivCardBg = ivCardBg;
    this.ivCoin = ivCoin;
    this.layoutButton = layoutButton;
    this.layoutCard = layoutCard;
    this.layoutGotIt = layoutGotIt;
    this.tvAmount = tvAmount;
    this.tvButtonLabel = tvButtonLabel;
    this.tvEmptyHint = tvEmptyHint;
    this.tvHint = tvHint;
    this.tvNickname = tvNickname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomLuckyBagClaimBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomLuckyBagClaimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_lucky_bag_claim, parent, false);
    // attachToParent takes effect only here, after inflation; with true and a null parent, this
    // addView call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomLuckyBagClaimBinding bind(@NonNull View rootView) {
    int id;
    // All fourteen lookups share this one exit: each failure breaks out with id set to the id just
    // tried, so for a layout that lacks both layoutGotIt and tvHint the message names layoutGotIt,
    // the earlier of the two, and no later views are searched.
    missingId: {
      id = R.id.groupClaim;
      FrameLayout groupClaim = ViewBindings.findChildViewById(rootView, id);
      if (groupClaim == null) {
        break missingId;
      }

      id = R.id.groupSuccess;
      FrameLayout groupSuccess = ViewBindings.findChildViewById(rootView, id);
      if (groupSuccess == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivButtonBg;
      ImageView ivButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (ivButtonBg == null) {
        break missingId;
      }

      id = R.id.ivCardBg;
      ImageView ivCardBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBg == null) {
        break missingId;
      }

      id = R.id.ivCoin;
      ImageView ivCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivCoin == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      FrameLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      FrameLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutGotIt;
      FrameLayout layoutGotIt = ViewBindings.findChildViewById(rootView, id);
      if (layoutGotIt == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      MyTextViewGradientColor tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvButtonLabel;
      MyTextView tvButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonLabel == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      MyTextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvHint;
      MyTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // The arguments must follow the private constructor's parameter order; many share the
      // FrameLayout, ImageView or MyTextView type, so swapping two of them would still compile but
      // hand the wrong view to a field.
      return new ItemRoomLuckyBagClaimBinding((FrameLayout) rootView, groupClaim, groupSuccess,
          ivAvatar, ivButtonBg, ivCardBg, ivCoin, layoutButton, layoutCard, layoutGotIt, tvAmount,
          tvButtonLabel, tvEmptyHint, tvHint, tvNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name, so a layout that drops any of these ids
    // fails here on the first bind rather than later at a field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
