/*
 * Holds typed references to the views of the view_banner_big_gift layout, so callers can reach the
 * button, avatar, background, scrolling content, text and shimmer views without doing their own id
 * lookups. Both inflate overloads end in bind, which resolves every child by id. bind calls the
 * private constructor only once all six are found, so no instance exists with a missing view.
 * getRoot returns the ConstraintLayout that callers add to a container.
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

public final class ViewBannerBigGiftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGo;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final OverflowAutoScrollView svContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final ShimmerView vShimmer;

  private ViewBannerBigGiftBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnGo,
      @NonNull MyImageView ivAvatar, @NonNull ImageView ivBg,
      @NonNull OverflowAutoScrollView svContent, @NonNull TextView tvContent,
      @NonNull ShimmerView vShimmer) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.ivAvatar = ivAvatar;
    this.ivBg = ivBg;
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
  public static ViewBannerBigGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not turned into layout params, and
    // whoever adds the root must size it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerBigGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here and attaching is done below.
    // Passing attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.view_banner_big_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerBigGiftBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the view that was not found,
    // which skips the return.
    missingId: {
      id = R.id.btnGo;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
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

      return new ViewBannerBigGiftBinding((ConstraintLayout) rootView, btnGo, ivAvatar, ivBg,
          svContent, tvContent, vShimmer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
