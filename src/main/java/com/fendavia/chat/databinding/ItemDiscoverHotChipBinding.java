/*
 * Binds the hot chip item: a fire icon, a flag inside a flag container, a label and a constraint
 * Barrier, all in a ConstraintLayout root that is also exposed as rootChip. bind resolves
 * barrierIcons, ivFire, ivFlag and layoutFlags, takes the chip from the root, then resolves
 * tvLabel. It throws naming the first missing id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemDiscoverHotChipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper view with an id, so bind requires it in the layout like
   * any other child even though it draws nothing.
   */
  @NonNull
  public final Barrier barrierIcons;

  @NonNull
  public final ImageView ivFire;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final LinearLayout layoutFlags;

  @NonNull
  public final ConstraintLayout rootChip;

  @NonNull
  public final TextView tvLabel;

  private ItemDiscoverHotChipBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierIcons, @NonNull ImageView ivFire, @NonNull ImageView ivFlag,
      @NonNull LinearLayout layoutFlags, @NonNull ConstraintLayout rootChip,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.barrierIcons = barrierIcons;
    this.ivFire = ivFire;
    this.ivFlag = ivFlag;
    this.layoutFlags = layoutFlags;
    this.rootChip = rootChip;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverHotChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverHotChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_hot_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverHotChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.barrierIcons;
      // The Barrier is looked up first, so a layout lacking it fails before any icon is checked.
      Barrier barrierIcons = ViewBindings.findChildViewById(rootView, id);
      if (barrierIcons == null) {
        break missingId;
      }

      id = R.id.ivFire;
      ImageView ivFire = ViewBindings.findChildViewById(rootView, id);
      if (ivFire == null) {
        break missingId;
      }

      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      id = R.id.layoutFlags;
      LinearLayout layoutFlags = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlags == null) {
        break missingId;
      }

      // There is no lookup for the chip itself, because the search covers only descendants of the
      // root; the root is taken by cast and so cannot be reported missing.
      ConstraintLayout rootChip = (ConstraintLayout) rootView;

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // rootView and rootChip receive the same reference, so the public field and getRoot return
      // one object.
      return new ItemDiscoverHotChipBinding((ConstraintLayout) rootView, barrierIcons, ivFire,
          ivFlag, layoutFlags, rootChip, tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
