/*
 * Binds a room tile layout: a ConstraintLayout root with eleven children, namely six image views
 * (one a MyImageView), two RoomTagView children, one MyTextViewGradientColor and two text views.
 * Both inflate overloads inflate the layout and hand the view to bind, which looks up the children
 * in the alphabetical order of their ID names. If any child is absent, bind stops at that one and
 * throws. Otherwise the private constructor stores each view in a final field, so a binding either
 * has all eleven children or does not exist.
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
import com.fendavia.ui.widget.RoomTagView;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class ItemPartyRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCoinBadge;

  @NonNull
  public final RoomTagView ivCoinSellerBadge;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivHot;

  @NonNull
  public final RoomTagView ivOfficialBadge;

  @NonNull
  public final MyImageView ivPlayIcon;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final MyTextViewGradientColor tvCrownLevel;

  @NonNull
  public final TextView tvHotScore;

  @NonNull
  public final TextView tvName;

  private ItemPartyRoomBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCoinBadge,
      @NonNull RoomTagView ivCoinSellerBadge, @NonNull ImageView ivCountryFlag,
      @NonNull ImageView ivCover, @NonNull ImageView ivHot, @NonNull RoomTagView ivOfficialBadge,
      @NonNull MyImageView ivPlayIcon, @NonNull ImageView ivTagIcon,
      @NonNull MyTextViewGradientColor tvCrownLevel, @NonNull TextView tvHotScore,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCoinBadge = ivCoinBadge;
    this.ivCoinSellerBadge = ivCoinSellerBadge;
    this.ivCountryFlag = ivCountryFlag;
    this.ivCover = ivCover;
    this.ivHot = ivHot;
    this.ivOfficialBadge = ivOfficialBadge;
    this.ivPlayIcon = ivPlayIcon;
    this.ivTagIcon = ivTagIcon;
    this.tvCrownLevel = tvCrownLevel;
    this.tvHotScore = tvHotScore;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPartyRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root keeps no container layout params until the caller
    // inserts it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPartyRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because with true the inflater returns parent and
    // bind would then search for the tile's children under the wrong root.
    View root = inflater.inflate(R.layout.item_party_room, parent, false);
    if (attachToParent) {
      // addView uses the layout params the inflater derived from parent, since parent was passed
      // to inflate above.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPartyRoomBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its ID.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup, so after a break id still names the child that
      // failed.
      id = R.id.ivCoinBadge;
      ImageView ivCoinBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinBadge == null) {
        break missingId;
      }

      id = R.id.ivCoinSellerBadge;
      RoomTagView ivCoinSellerBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinSellerBadge == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivHot;
      ImageView ivHot = ViewBindings.findChildViewById(rootView, id);
      if (ivHot == null) {
        break missingId;
      }

      id = R.id.ivOfficialBadge;
      RoomTagView ivOfficialBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivOfficialBadge == null) {
        break missingId;
      }

      id = R.id.ivPlayIcon;
      MyImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.ivTagIcon;
      ImageView ivTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      // For example, with tvCrownLevel and tvName both absent, the eight earlier lookups succeed,
      // the break happens here, and the exception names tvCrownLevel.
      id = R.id.tvCrownLevel;
      MyTextViewGradientColor tvCrownLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvCrownLevel == null) {
        break missingId;
      }

      id = R.id.tvHotScore;
      TextView tvHotScore = ViewBindings.findChildViewById(rootView, id);
      if (tvHotScore == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, which is a
      // different failure from a missing child.
      return new ItemPartyRoomBinding((ConstraintLayout) rootView, ivCoinBadge, ivCoinSellerBadge,
          ivCountryFlag, ivCover, ivHot, ivOfficialBadge, ivPlayIcon, ivTagIcon, tvCrownLevel,
          tvHotScore, tvName);
    }
    // getResourceName turns the failed numeric ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
