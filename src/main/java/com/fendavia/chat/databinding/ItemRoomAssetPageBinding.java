/*
 * Wraps an inflated item layout that holds an icon image and a balance text, and gives typed
 * access to both. Callers either use one of the two inflate overloads, which both end in bind, or
 * pass an existing root straight to bind. bind looks up each required child and builds the holder
 * only when all of them are found. The holder keeps the views it was given and adds no state of
 * its own.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomAssetPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAssetIcon;

  @NonNull
  public final MyTextView tvAssetBalance;

  private ItemRoomAssetPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAssetIcon,
      @NonNull MyTextView tvAssetBalance) {
    this.rootView = rootView;
    this.ivAssetIcon = ivAssetIcon;
    this.tvAssetBalance = tvAssetBalance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomAssetPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomAssetPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attaching
    // happens in the next step, and a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.item_room_asset_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomAssetPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivAssetIcon;
      ImageView ivAssetIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAssetIcon == null) {
        break missingId;
      }

      id = R.id.tvAssetBalance;
      MyTextView tvAssetBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAssetBalance == null) {
        break missingId;
      }

      return new ItemRoomAssetPageBinding((LinearLayout) rootView, ivAssetIcon, tvAssetBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
