/*
 * Gives typed access to the item_common_banner layout: a plain View named bannerColor, a banner
 * ImageView and a title TextView under a FrameLayout root. inflate creates the layout and passes
 * it to bind. bind finds the three children in turn and builds the binding, or stops at the first
 * absent one and throws a NullPointerException naming it.
 */
package com.fendavia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.ui.R;

public final class ItemCommonBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View bannerColor;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final TextView tvBannerTitle;

  private ItemCommonBannerBinding(@NonNull FrameLayout rootView, @NonNull View bannerColor,
      @NonNull ImageView ivBanner, @NonNull TextView tvBannerTitle) {
    this.rootView = rootView;
    this.bannerColor = bannerColor;
    this.ivBanner = ivBanner;
    this.tvBannerTitle = tvBannerTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, which bind needs. addView then
    // attaches it only on request.
    View root = inflater.inflate(R.layout.item_common_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bannerColor;
      // bannerColor is typed only as View, so any view class carrying this id satisfies the
      // lookup.
      View bannerColor = ViewBindings.findChildViewById(rootView, id);
      if (bannerColor == null) {
        break missingId;
      }

      id = R.id.ivBanner;
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      return new ItemCommonBannerBinding((FrameLayout) rootView, bannerColor, ivBanner,
          tvBannerTitle);
    }
    // Building the message from the resource name rather than the raw int lets the error show
    // which XML id is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
