/*
 * Binds a language chip whose FrameLayout root, also exposed as rootChip, holds one label. bind
 * requires only tvLabel to be present; the chip itself comes from casting the root.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemDiscoverLanguageChipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootChip;

  @NonNull
  public final TextView tvLabel;

  private ItemDiscoverLanguageChipBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootChip, @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.rootChip = rootChip;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverLanguageChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverLanguageChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_discover_language_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverLanguageChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any id is set, so a root that is not a FrameLayout throws
      // ClassCastException here rather than the missing-view error. The root is taken by cast
      // because findChildViewById does not search the root itself.
      FrameLayout rootChip = (FrameLayout) rootView;

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // The root is passed twice, once as the private root and once as rootChip.
      return new ItemDiscoverLanguageChipBinding((FrameLayout) rootView, rootChip, tvLabel);
    }
    // This is reached only when the tvLabel lookup fails, so id here is always R.id.tvLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
