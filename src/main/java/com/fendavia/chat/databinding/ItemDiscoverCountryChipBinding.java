/*
 * Binds a country chip: a flag image and a text label inside a ConstraintLayout root. The root is
 * exposed twice, through getRoot and through the public rootChip field. bind looks up ivFlag and
 * tvLabel and takes rootChip from the root itself. If a lookup fails, it throws naming the first
 * absent id.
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

public final class ItemDiscoverCountryChipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivFlag;

  /**
   * Same object as the root, so callers can reach the chip container through a named field as well
   * as through getRoot.
   */
  @NonNull
  public final ConstraintLayout rootChip;

  @NonNull
  public final TextView tvLabel;

  private ItemDiscoverCountryChipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivFlag, @NonNull ConstraintLayout rootChip, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.ivFlag = ivFlag;
    this.rootChip = rootChip;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverCountryChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverCountryChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_country_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverCountryChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivFlag;
      ImageView ivFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFlag == null) {
        break missingId;
      }

      // findChildViewById searches only beneath the root, so the root's own view is taken by cast
      // instead of lookup. It therefore can never be reported missing, and id still holds
      // R.id.ivFlag at this point.
      ConstraintLayout rootChip = (ConstraintLayout) rootView;

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // rootView and rootChip receive the same reference.
      return new ItemDiscoverCountryChipBinding((ConstraintLayout) rootView, ivFlag, rootChip,
          tvLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
