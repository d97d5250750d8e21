/*
 * Collects the six views of the view_gift_combo_win_banner layout into final fields of one object,
 * including a gift image, a gradient-colored multiplier text and a shimmer view. The static
 * inflate methods create the layout and pass its root to bind. bind resolves each view by id under
 * that root and calls the private constructor only when all are found, so every field of a
 * returned binding is non-null. A wrong view type for an id, or a root that is not a
 * ConstraintLayout, surfaces as ClassCastException from bind.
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
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class ViewGiftComboWinBannerBinding implements ViewBinding {
  /**
   * getRoot returns this field unchanged, narrowing ViewBinding's View return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final MyImageView ivGift;

  @NonNull
  public final OverflowAutoScrollView svContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final MyTextViewGradientColor tvWinMultiple;

  @NonNull
  public final ShimmerView vShimmer;

  private ViewGiftComboWinBannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBg,
      @NonNull MyImageView ivGift, @NonNull OverflowAutoScrollView svContent,
      @NonNull TextView tvContent, @NonNull MyTextViewGradientColor tvWinMultiple,
      @NonNull ShimmerView vShimmer) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivGift = ivGift;
    this.svContent = svContent;
    this.tvContent = tvContent;
    this.tvWinMultiple = tvWinMultiple;
    this.vShimmer = vShimmer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGiftComboWinBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // This form gives no parent, so the root stays detached and its own layout_ attributes are
    // ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGiftComboWinBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root pick up layout params from it,
    // while attachment stays under the control of attachToParent.
    View root = inflater.inflate(R.layout.view_gift_combo_win_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGiftComboWinBannerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    // Every null check breaks here and leaves id at the failed lookup, so the code after the block
    // knows which view was missing.
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivGift;
      MyImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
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

      id = R.id.tvWinMultiple;
      MyTextViewGradientColor tvWinMultiple = ViewBindings.findChildViewById(rootView, id);
      if (tvWinMultiple == null) {
        break missingId;
      }

      id = R.id.vShimmer;
      ShimmerView vShimmer = ViewBindings.findChildViewById(rootView, id);
      if (vShimmer == null) {
        break missingId;
      }

      return new ViewGiftComboWinBannerBinding((ConstraintLayout) rootView, ivBg, ivGift, svContent,
          tvContent, tvWinMultiple, vShimmer);
    }
    // getResourceName turns the int id into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
