/*
 * Holds typed references to the ten child views of the item_discover_ops layout plus its
 * ConstraintLayout root. inflate creates the tree from the layout resource and hands it to bind.
 * bind looks up every child by id in a fixed order and builds the binding only when all ten are
 * found; otherwise it throws, naming the first absent id. The fields are final, so a binding
 * always points at the same views, and a new tree needs a new call to bind.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.StrokeTextView;

public final class ItemDiscoverOpsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cardEvents and cardRanking are typed as plain View, so bind accepts any view class under those
   * ids.
   */
  @NonNull
  public final View cardEvents;

  @NonNull
  public final View cardRanking;

  @NonNull
  public final ImageView ivEventsBg;

  @NonNull
  public final ImageView ivRankFirst;

  @NonNull
  public final ImageView ivRankSecond;

  @NonNull
  public final ImageView ivRankThird;

  @NonNull
  public final ImageView ivRankingBg;

  @NonNull
  public final StrokeTextView tvEvents;

  /**
   * Declared as ImageView despite its tv prefix, and bind casts the found view to ImageView, so
   * the layout must keep an image view under this id.
   */
  @NonNull
  public final ImageView tvEventsNew;

  @NonNull
  public final StrokeTextView tvRanking;

  private ItemDiscoverOpsBinding(@NonNull ConstraintLayout rootView, @NonNull View cardEvents,
      @NonNull View cardRanking, @NonNull ImageView ivEventsBg, @NonNull ImageView ivRankFirst,
      @NonNull ImageView ivRankSecond, @NonNull ImageView ivRankThird,
      @NonNull ImageView ivRankingBg, @NonNull StrokeTextView tvEvents,
      @NonNull ImageView tvEventsNew, @NonNull StrokeTextView tvRanking) {
    this.rootView = rootView;
    this.cardEvents = cardEvents;
    this.cardRanking = cardRanking;
    this.ivEventsBg = ivEventsBg;
    this.ivRankFirst = ivRankFirst;
    this.ivRankSecond = ivRankSecond;
    this.ivRankThird = ivRankThird;
    this.ivRankingBg = ivRankingBg;
    this.tvEvents = tvEvents;
    this.tvEventsNew = tvEventsNew;
    this.tvRanking = tvRanking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverOpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverOpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the item's own root rather than parent, which is what
    // bind needs, while parent still supplies layout params.
    View root = inflater.inflate(R.layout.item_discover_ops, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverOpsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup assigns id first, so that on a break id still holds the one that failed.
      // Example: if cardEvents and cardRanking are found but ivEventsBg is not, the block exits
      // with id equal to R.id.ivEventsBg, the later seven lookups never run, and the message names
      // that resource.
      id = R.id.cardEvents;
      View cardEvents = ViewBindings.findChildViewById(rootView, id);
      if (cardEvents == null) {
        break missingId;
      }

      id = R.id.cardRanking;
      View cardRanking = ViewBindings.findChildViewById(rootView, id);
      if (cardRanking == null) {
        break missingId;
      }

      id = R.id.ivEventsBg;
      ImageView ivEventsBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEventsBg == null) {
        break missingId;
      }

      id = R.id.ivRankFirst;
      ImageView ivRankFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivRankFirst == null) {
        break missingId;
      }

      id = R.id.ivRankSecond;
      ImageView ivRankSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivRankSecond == null) {
        break missingId;
      }

      id = R.id.ivRankThird;
      ImageView ivRankThird = ViewBindings.findChildViewById(rootView, id);
      if (ivRankThird == null) {
        break missingId;
      }

      id = R.id.ivRankingBg;
      ImageView ivRankingBg = ViewBindings.findChildViewById(rootView, id);
      if (ivRankingBg == null) {
        break missingId;
      }

      id = R.id.tvEvents;
      // The generic lookup result is cast to StrokeTextView on assignment, so a view of another
      // class under this id throws ClassCastException here rather than leading to a break.
      StrokeTextView tvEvents = ViewBindings.findChildViewById(rootView, id);
      if (tvEvents == null) {
        break missingId;
      }

      id = R.id.tvEventsNew;
      ImageView tvEventsNew = ViewBindings.findChildViewById(rootView, id);
      if (tvEventsNew == null) {
        break missingId;
      }

      id = R.id.tvRanking;
      StrokeTextView tvRanking = ViewBindings.findChildViewById(rootView, id);
      if (tvRanking == null) {
        break missingId;
      }

      return new ItemDiscoverOpsBinding((ConstraintLayout) rootView, cardEvents, cardRanking,
          ivEventsBg, ivRankFirst, ivRankSecond, ivRankThird, ivRankingBg, tvEvents, tvEventsNew,
          tvRanking);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
