/*
 * Binds the item_discover_room layout, keeping its ConstraintLayout root and nine child views (six
 * ImageViews, one LinearLayout and two TextViews) as final fields. Creation goes from inflate to
 * bind, or straight to bind for a tree inflated elsewhere. bind is the only path to the private
 * constructor, so every instance has all its fields set. A layout missing any of the nine ids
 * makes bind throw instead of returning a partial binding.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemDiscoverRoomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCoinBadge;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivHot;

  @NonNull
  public final ImageView ivPlayIcon;

  @NonNull
  public final ImageView ivTagIcon;

  @NonNull
  public final LinearLayout layoutViewers;

  @NonNull
  public final TextView tvHotScore;

  @NonNull
  public final TextView tvName;

  private ItemDiscoverRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCoinBadge, @NonNull ImageView ivCountryFlag, @NonNull ImageView ivCover,
      @NonNull ImageView ivHot, @NonNull ImageView ivPlayIcon, @NonNull ImageView ivTagIcon,
      @NonNull LinearLayout layoutViewers, @NonNull TextView tvHotScore, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCoinBadge = ivCoinBadge;
    this.ivCountryFlag = ivCountryFlag;
    this.ivCover = ivCover;
    this.ivHot = ivHot;
    this.ivPlayIcon = ivPlayIcon;
    this.ivTagIcon = ivTagIcon;
    this.layoutViewers = layoutViewers;
    this.tvHotScore = tvHotScore;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the item is added by the explicit
    // addView call rather than by the inflater.
    View root = inflater.inflate(R.layout.item_discover_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverRoomBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. With ivCover absent, for
      // example, ivCoinBadge and ivCountryFlag are found, id becomes R.id.ivCover, and the
      // exception names it.
      id = R.id.ivCoinBadge;
      ImageView ivCoinBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinBadge == null) {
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

      id = R.id.ivPlayIcon;
      ImageView ivPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayIcon == null) {
        break missingId;
      }

      id = R.id.ivTagIcon;
      ImageView ivTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTagIcon == null) {
        break missingId;
      }

      id = R.id.layoutViewers;
      LinearLayout layoutViewers = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewers == null) {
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

      // The root cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here, after all nine lookups have succeeded.
      return new ItemDiscoverRoomBinding((ConstraintLayout) rootView, ivCoinBadge, ivCountryFlag,
          ivCover, ivHot, ivPlayIcon, ivTagIcon, layoutViewers, tvHotScore, tvName);
    }
    // Throwing here makes a layout that lacks a bound id fail when it is bound rather than on
    // later use of a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
