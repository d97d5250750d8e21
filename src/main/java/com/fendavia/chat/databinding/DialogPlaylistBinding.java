/*
 * Binds the dialog_playlist layout, whose ConstraintLayout root holds a Banner, a horizontally
 * scrolling tab row, free-coin images, a coins row, a progress bar, a SwipeRefreshLayout and a
 * RecyclerView. inflate leads to bind, which looks up each child by id in declaration order and
 * throws at the first missing one. One field, layoutPanel, is not a child at all: bind fills it
 * with the root view itself. The holder therefore exposes the same ConstraintLayout twice, through
 * getRoot and through layoutPanel.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.youth.banner.Banner;

public final class DialogPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final HorizontalScrollView hsvTab;

  @NonNull
  public final ImageView ivFreeCoins;

  @NonNull
  public final ImageView ivFreeCoinsBg;

  @NonNull
  public final MyImageView ivFreeCoinsRedDot;

  @NonNull
  public final MyLinearLayout layoutCoins;

  /**
   * Changing this view's layout params or visibility changes the dialog root, since it is that
   * root.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvPlay;

  @NonNull
  public final MyTextView tvCoins;

  private DialogPlaylistBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull HorizontalScrollView hsvTab, @NonNull ImageView ivFreeCoins,
      @NonNull ImageView ivFreeCoinsBg, @NonNull MyImageView ivFreeCoinsRedDot,
      @NonNull MyLinearLayout layoutCoins, @NonNull ConstraintLayout layoutPanel,
      @NonNull LinearLayout layoutTab, @NonNull ProgressBar progressLoading,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvPlay,
      @NonNull MyTextView tvCoins) {
    this.rootView = rootView;
    this.banner = banner;
    this.hsvTab = hsvTab;
    this.ivFreeCoins = ivFreeCoins;
    this.ivFreeCoinsBg = ivFreeCoinsBg;
    this.ivFreeCoinsRedDot = ivFreeCoinsRedDot;
    this.layoutCoins = layoutCoins;
    this.layoutPanel = layoutPanel;
    this.layoutTab = layoutTab;
    this.progressLoading = progressLoading;
    this.refreshLayout = refreshLayout;
    this.rvPlay = rvPlay;
    this.tvCoins = tvCoins;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same instance stored at bind time, which is identical to layoutPanel.
    return rootView;
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and attachToParent true, the root is added as the parent's last child. With
    // attachToParent false, it only receives layout params generated by the parent and stays
    // detached.
    View root = inflater.inflate(R.layout.dialog_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaylistBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup only checks that some view has this id and then casts it to Banner. A different
      // widget type under this id fails with a ClassCastException.
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.hsvTab;
      HorizontalScrollView hsvTab = ViewBindings.findChildViewById(rootView, id);
      if (hsvTab == null) {
        break missingId;
      }

      id = R.id.ivFreeCoins;
      ImageView ivFreeCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeCoins == null) {
        break missingId;
      }

      id = R.id.ivFreeCoinsBg;
      ImageView ivFreeCoinsBg = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeCoinsBg == null) {
        break missingId;
      }

      id = R.id.ivFreeCoinsRedDot;
      MyImageView ivFreeCoinsRedDot = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeCoinsRedDot == null) {
        break missingId;
      }

      id = R.id.layoutCoins;
      MyLinearLayout layoutCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoins == null) {
        break missingId;
      }

      // layoutPanel is taken straight from rootView by a cast rather than by lookup. The search
      // covers only rootView's descendants and would not find the root's own id.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvPlay;
      RecyclerView rvPlay = ViewBindings.findChildViewById(rootView, id);
      if (rvPlay == null) {
        break missingId;
      }

      id = R.id.tvCoins;
      MyTextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. ivFreeCoins and ivFreeCoinsBg are both
      // ImageView, so swapping them would compile and bind each field to the other image.
      return new DialogPlaylistBinding((ConstraintLayout) rootView, banner, hsvTab, ivFreeCoins,
          ivFreeCoinsBg, ivFreeCoinsRedDot, layoutCoins, layoutPanel, layoutTab, progressLoading,
          refreshLayout, rvPlay, tvCoins);
    }
    // layoutPanel's step sets no id because it cannot fail. Every break comes from a step that set
    // id just before it, so the reported name is always the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
