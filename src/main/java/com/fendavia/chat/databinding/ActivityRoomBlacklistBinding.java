/*
 * Gives typed access to fourteen views of the activity_room_blacklist layout plus its
 * ConstraintLayout root. inflate inflates the layout, optionally adds it to a parent, and passes
 * the root to bind. bind can also be called on a tree inflated elsewhere. It looks up each view by
 * id in a fixed order and throws NullPointerException naming the first id that finds nothing.
 * Otherwise it builds the instance through the private constructor.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ActivityRoomBlacklistBinding implements ViewBinding {
  /**
   * Filled by casting the view given to bind, so that view must be a ConstraintLayout; only
   * getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the next three fields are plain View, so bind accepts any view class under their ids.
   * The narrower fields below make bind throw ClassCastException on a view of another class.
   */
  @NonNull
  public final View contentBg;

  @NonNull
  public final View divider;

  @NonNull
  public final View indicatorBlacklist;

  @NonNull
  public final View indicatorKickOut;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvBlock;

  @NonNull
  public final LinearLayout tabBlacklist;

  @NonNull
  public final LinearLayout tabKickOut;

  @NonNull
  public final TextView tvTabBlacklist;

  @NonNull
  public final TextView tvTabKickOut;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument unchecked,
   * relying on bind having rejected nulls.
   */
  private ActivityRoomBlacklistBinding(@NonNull ConstraintLayout rootView,
      @NonNull View contentBg, @NonNull View divider, @NonNull View indicatorBlacklist,
      @NonNull View indicatorKickOut, @NonNull ImageView ivBack, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutTabs, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView rvBlock, @NonNull LinearLayout tabBlacklist,
      @NonNull LinearLayout tabKickOut, @NonNull TextView tvTabBlacklist,
      @NonNull TextView tvTabKickOut, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentBg = contentBg;
    this.divider = divider;
    this.indicatorBlacklist = indicatorBlacklist;
    this.indicatorKickOut = indicatorKickOut;
    this.ivBack = ivBack;
    this.layoutEmpty = layoutEmpty;
    this.layoutTabs = layoutTabs;
    this.progressLoading = progressLoading;
    this.rvBlock = rvBlock;
    this.tabBlacklist = tabBlacklist;
    this.tabKickOut = tabKickOut;
    this.tvTabBlacklist = tvTabBlacklist;
    this.tvTabKickOut = tvTabKickOut;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the root gets no parent-derived layout params and stays
   * detached.
   */
  @NonNull
  public static ActivityRoomBlacklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomBlacklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done below instead of by the
    // inflater, so bind always receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_room_blacklist, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the descendants of rootView but never rootView itself, so an id
   * placed on the root counts as missing.
   */
  @NonNull
  public static ActivityRoomBlacklistBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in field order, so with both divider and tvTitle missing the exception names
      // divider.
      id = R.id.contentBg;
      View contentBg = ViewBindings.findChildViewById(rootView, id);
      if (contentBg == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.indicatorBlacklist;
      View indicatorBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBlacklist == null) {
        break missingId;
      }

      id = R.id.indicatorKickOut;
      View indicatorKickOut = ViewBindings.findChildViewById(rootView, id);
      if (indicatorKickOut == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvBlock;
      RecyclerView rvBlock = ViewBindings.findChildViewById(rootView, id);
      if (rvBlock == null) {
        break missingId;
      }

      id = R.id.tabBlacklist;
      LinearLayout tabBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (tabBlacklist == null) {
        break missingId;
      }

      id = R.id.tabKickOut;
      LinearLayout tabKickOut = ViewBindings.findChildViewById(rootView, id);
      if (tabKickOut == null) {
        break missingId;
      }

      id = R.id.tvTabBlacklist;
      TextView tvTabBlacklist = ViewBindings.findChildViewById(rootView, id);
      if (tvTabBlacklist == null) {
        break missingId;
      }

      id = R.id.tvTabKickOut;
      TextView tvTabKickOut = ViewBindings.findChildViewById(rootView, id);
      if (tvTabKickOut == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed.
      return new ActivityRoomBlacklistBinding((ConstraintLayout) rootView, contentBg, divider,
          indicatorBlacklist, indicatorKickOut, ivBack, layoutEmpty, layoutTabs, progressLoading,
          rvBlock, tabBlacklist, tabKickOut, tvTabBlacklist, tvTabKickOut, tvTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
