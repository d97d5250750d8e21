/*
 * Binds one check-in day item layout to typed fields, so callers can set a day's label, markers,
 * track segments and three reward slots without repeated id lookups. Callers either use inflate,
 * which creates R.layout.item_check_in_day and then binds it, or pass an existing root view to
 * bind directly. bind resolves nine child views in a fixed order and wraps each of the three
 * reward slots in its own LayoutCheckInRewardBinding. It builds the object only when every lookup
 * succeeds. All fields are final and set once, so an instance refers to one inflated view tree for
 * its whole life.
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
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class ItemCheckInDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDayMarker;

  @NonNull
  public final ImageView ivTodayReward;

  @NonNull
  public final MyLinearLayout layoutRow;

  /**
   * Each of the three reward fields wraps a separate child view of the same nested binding type,
   * so the item holds three reward slots with the same structure.
   */
  @NonNull
  public final LayoutCheckInRewardBinding rewardFirst;

  @NonNull
  public final LayoutCheckInRewardBinding rewardSecond;

  @NonNull
  public final LayoutCheckInRewardBinding rewardThird;

  @NonNull
  public final MyTextView tvDayLabel;

  @NonNull
  public final MyView viewTrackBottom;

  @NonNull
  public final MyView viewTrackTop;

  private ItemCheckInDayBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDayMarker,
      @NonNull ImageView ivTodayReward, @NonNull MyLinearLayout layoutRow,
      @NonNull LayoutCheckInRewardBinding rewardFirst,
      @NonNull LayoutCheckInRewardBinding rewardSecond,
      @NonNull LayoutCheckInRewardBinding rewardThird, @NonNull MyTextView tvDayLabel,
      @NonNull MyView viewTrackBottom, @NonNull MyView viewTrackTop) {
    this.rootView = rootView;
    this.ivDayMarker = ivDayMarker;
    this.ivTodayReward = ivTodayReward;
    this.layoutRow = layoutRow;
    this.rewardFirst = rewardFirst;
    this.rewardSecond = rewardSecond;
    this.rewardThird = rewardThird;
    this.tvDayLabel = tvDayLabel;
    this.viewTrackBottom = viewTrackBottom;
    this.viewTrackTop = viewTrackTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckInDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckInDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left false here and done by hand below, which lets a caller such as a RecyclerView adapter
    // pass false and leave attaching to the container. When attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.item_check_in_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckInDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivDayMarker;
      ImageView ivDayMarker = ViewBindings.findChildViewById(rootView, id);
      if (ivDayMarker == null) {
        break missingId;
      }

      id = R.id.ivTodayReward;
      ImageView ivTodayReward = ViewBindings.findChildViewById(rootView, id);
      if (ivTodayReward == null) {
        break missingId;
      }

      id = R.id.layoutRow;
      MyLinearLayout layoutRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutRow == null) {
        break missingId;
      }

      id = R.id.rewardFirst;
      View rewardFirst = ViewBindings.findChildViewById(rootView, id);
      if (rewardFirst == null) {
        break missingId;
      }
      // The nested reward view is bound right after its null check, so a failure inside
      // LayoutCheckInRewardBinding.bind surfaces before the remaining lookups run; nothing here
      // catches it.
      LayoutCheckInRewardBinding binding_rewardFirst = LayoutCheckInRewardBinding.bind(rewardFirst);

      id = R.id.rewardSecond;
      View rewardSecond = ViewBindings.findChildViewById(rootView, id);
      if (rewardSecond == null) {
        break missingId;
      }
      LayoutCheckInRewardBinding binding_rewardSecond = LayoutCheckInRewardBinding.bind(rewardSecond);

      id = R.id.rewardThird;
      View rewardThird = ViewBindings.findChildViewById(rootView, id);
      if (rewardThird == null) {
        break missingId;
      }
      LayoutCheckInRewardBinding binding_rewardThird = LayoutCheckInRewardBinding.bind(rewardThird);

      id = R.id.tvDayLabel;
      MyTextView tvDayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDayLabel == null) {
        break missingId;
      }

      id = R.id.viewTrackBottom;
      MyView viewTrackBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewTrackBottom == null) {
        break missingId;
      }

      id = R.id.viewTrackTop;
      MyView viewTrackTop = ViewBindings.findChildViewById(rootView, id);
      if (viewTrackTop == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout fails here with
      // ClassCastException rather than with the missing-view error.
      return new ItemCheckInDayBinding((ConstraintLayout) rootView, ivDayMarker, ivTodayReward,
          layoutRow, binding_rewardFirst, binding_rewardSecond, binding_rewardThird, tvDayLabel,
          viewTrackBottom, viewTrackTop);
    }
    // For example, if ivDayMarker is found but ivTodayReward is not, id still holds
    // R.id.ivTodayReward, getResourceName turns it into a name ending in id/ivTodayReward, and the
    // exception names that view rather than any later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
