/*
 * Binds the background image and SVGA badge view of the view_mine_vip_entry layout, which inflate
 * adds straight into a required parent. Because bind is then called on that parent, the parent
 * itself becomes the binding's root.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.opensource.svgaplayer.SVGAImageView;

public final class ViewMineVipEntryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final SVGAImageView svgaBadge;

  private ViewMineVipEntryBinding(@NonNull View rootView, @NonNull ImageView ivBackground,
      @NonNull SVGAImageView svgaBadge) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.svgaBadge = svgaBadge;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMineVipEntryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this test throws a
    // NullPointerException naming parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null root and no attach flag, the inflater attaches the inflated views to parent,
    // so no addView step follows.
    inflater.inflate(R.layout.view_mine_vip_entry, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMineVipEntryBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.ivBackground;
      ImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.svgaBadge;
      SVGAImageView svgaBadge = ViewBindings.findChildViewById(rootView, id);
      if (svgaBadge == null) {
        break missingId;
      }

      // No cast is applied, so any View can serve as the root here.
      return new ViewMineVipEntryBinding(rootView, ivBackground, svgaBadge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
