/*
 * Binds the three views of the view_banner_vip_enter layout: a background image, an
 * OverflowAutoScrollView and the text view it holds by id. inflate builds the layout and hands its
 * root to bind. bind finds each view by id and constructs the binding only when all three are
 * present; otherwise it throws with the name of the missing id.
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

public final class ViewBannerVipEnterBinding implements ViewBinding {
  /**
   * This is the root as passed to bind, stored after a cast to ConstraintLayout; getRoot hands
   * back this same instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final OverflowAutoScrollView svContent;

  @NonNull
  public final TextView tvContent;

  private ViewBannerVipEnterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull OverflowAutoScrollView svContent, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.svContent = svContent;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerVipEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerVipEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_banner_vip_enter, parent, false);
    // Attaching here needs a non-null parent. With parent null and attachToParent true, addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerVipEnterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // Lookups run in field order, so when several views are missing only the first one is named,
    // with ivBg checked before svContent and svContent before tvContent.
    missingId: {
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

      return new ViewBannerVipEnterBinding((ConstraintLayout) rootView, ivBg, svContent, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
