/*
 * Gives typed access to the views of the view_banner_game_win layout: a play button, background
 * and icon images, an OverflowAutoScrollView with its text, and a shimmer view. inflate creates
 * the layout and passes its root to bind. bind looks up each child by id and builds the binding
 * only when none are missing; it can also wrap a root inflated elsewhere. The fields are final, so
 * a binding keeps pointing at the views it was built with.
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
import com.fendavia.ui.widget.OverflowAutoScrollView;
import com.fendavia.ui.widget.ShimmerView;
import com.fendavia.ui.widget.myviews.MyImageView;

public final class ViewBannerGameWinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnPlay;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final MyImageView ivIcon;

  @NonNull
  public final OverflowAutoScrollView svContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ShimmerView vShimmer;

  private ViewBannerGameWinBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnPlay,
      @NonNull ImageView ivBg, @NonNull MyImageView ivIcon,
      @NonNull OverflowAutoScrollView svContent, @NonNull TextView tvContent,
      @NonNull ShimmerView vShimmer) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.svContent = svContent;
    this.tvContent = tvContent;
    this.vShimmer = vShimmer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerGameWinBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is left detached and gets no
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerGameWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, so the optional addView below is
    // the only attach and the root is not added twice.
    View root = inflater.inflate(R.layout.view_banner_game_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerGameWinBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btnPlay;
      // The lookup is generic, so a view that carries this id but is of another class fails with
      // ClassCastException at this assignment instead of reaching the null check.
      TextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      MyImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.svContent;
      OverflowAutoScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.vShimmer;
      ShimmerView vShimmer = ViewBindings.findChildViewById(rootView, id);
      if (vShimmer == null) {
        break missingId;
      }

      return new ViewBannerGameWinBinding((ConstraintLayout) rootView, btnPlay, ivBg, ivIcon,
          svContent, tvContent, vShimmer);
    }
    // The stored id is turned into its full resource name, so the exception names the missing view
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
