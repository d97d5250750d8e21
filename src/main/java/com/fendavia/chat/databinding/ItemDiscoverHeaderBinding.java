/*
 * Binds the discover header, a LinearLayout that holds an expand-filter button, two
 * collapsed-filter containers and two included sections with their own bindings,
 * ItemDiscoverBannerBinding and ItemDiscoverOpsBinding. bind walks the ids in order. For each
 * included section it finds the child view, then hands it to that section's bind, so the header
 * exposes the section's fields through one nested object. A failed lookup here throws with the
 * first missing id, and exceptions from the nested bind calls pass through unchanged.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemDiscoverHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnExpandFilter;

  @NonNull
  public final ItemDiscoverBannerBinding layoutBanner;

  @NonNull
  public final LinearLayout layoutCollapsedChips;

  @NonNull
  public final LinearLayout layoutFilterCollapsed;

  @NonNull
  public final ItemDiscoverOpsBinding layoutOps;

  private ItemDiscoverHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnExpandFilter, @NonNull ItemDiscoverBannerBinding layoutBanner,
      @NonNull LinearLayout layoutCollapsedChips, @NonNull LinearLayout layoutFilterCollapsed,
      @NonNull ItemDiscoverOpsBinding layoutOps) {
    this.rootView = rootView;
    this.btnExpandFilter = btnExpandFilter;
    this.layoutBanner = layoutBanner;
    this.layoutCollapsedChips = layoutCollapsedChips;
    this.layoutFilterCollapsed = layoutFilterCollapsed;
    this.layoutOps = layoutOps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnExpandFilter;
      ImageView btnExpandFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandFilter == null) {
        break missingId;
      }

      id = R.id.layoutBanner;
      // Fetched as plain View because the nested binding checks it. ItemDiscoverBannerBinding.bind
      // casts this view to ConstraintLayout and requires a banner child, so a mismatch throws from
      // that method.
      View layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }
      // If the included section lacks its Banner child, the exception raised here names banner,
      // not layoutBanner.
      ItemDiscoverBannerBinding binding_layoutBanner = ItemDiscoverBannerBinding.bind(layoutBanner);

      id = R.id.layoutCollapsedChips;
      LinearLayout layoutCollapsedChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutCollapsedChips == null) {
        break missingId;
      }

      id = R.id.layoutFilterCollapsed;
      LinearLayout layoutFilterCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterCollapsed == null) {
        break missingId;
      }

      id = R.id.layoutOps;
      View layoutOps = ViewBindings.findChildViewById(rootView, id);
      if (layoutOps == null) {
        break missingId;
      }
      // The ops section is bound last, so a view missing inside it is reported only after every
      // header view has been found.
      ItemDiscoverOpsBinding binding_layoutOps = ItemDiscoverOpsBinding.bind(layoutOps);

      return new ItemDiscoverHeaderBinding((LinearLayout) rootView, btnExpandFilter,
          binding_layoutBanner, layoutCollapsedChips, layoutFilterCollapsed, binding_layoutOps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
