/*
 * Binds the item_message_header layout: a LinearLayout root holding a Banner from the
 * com.youth.banner library, a nested LinearLayout, and several image and text views. The inflate
 * overloads build the tree and call bind. bind resolves all seven children by ID in a fixed order
 * and builds the binding only after every lookup succeeds. The fields are the only state, and they
 * point into the inflated tree, so calls through them act on those views directly.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.youth.banner.Banner;

public final class ItemMessageHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the library's Banner class; the lookup result is assigned to that type, so a
   * different view class under R.id.banner fails with ClassCastException.
   */
  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView ivNotifyClose;

  @NonNull
  public final LinearLayout layoutNotify;

  @NonNull
  public final TextView tvChipAll;

  @NonNull
  public final TextView tvChipUnread;

  @NonNull
  public final TextView tvNotifyHint;

  @NonNull
  public final TextView tvNotifyTurnOn;

  private ItemMessageHeaderBinding(@NonNull LinearLayout rootView, @NonNull Banner banner,
      @NonNull ImageView ivNotifyClose, @NonNull LinearLayout layoutNotify,
      @NonNull TextView tvChipAll, @NonNull TextView tvChipUnread, @NonNull TextView tvNotifyHint,
      @NonNull TextView tvNotifyTurnOn) {
    this.rootView = rootView;
    this.banner = banner;
    this.ivNotifyClose = ivNotifyClose;
    this.layoutNotify = layoutNotify;
    this.tvChipAll = tvChipAll;
    this.tvChipUnread = tvChipUnread;
    this.tvNotifyHint = tvNotifyHint;
    this.tvNotifyTurnOn = tvNotifyTurnOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the LinearLayout root and the parent only lends layout
    // params; the addView below requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Lookups stop at the first null. If the layout lacked both tvChipAll and tvNotifyHint,
    // tvChipAll would be reported because it is checked first, and tvNotifyHint would only be
    // reported once tvChipAll is present.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.ivNotifyClose;
      ImageView ivNotifyClose = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifyClose == null) {
        break missingId;
      }

      id = R.id.layoutNotify;
      LinearLayout layoutNotify = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotify == null) {
        break missingId;
      }

      id = R.id.tvChipAll;
      TextView tvChipAll = ViewBindings.findChildViewById(rootView, id);
      if (tvChipAll == null) {
        break missingId;
      }

      id = R.id.tvChipUnread;
      TextView tvChipUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvChipUnread == null) {
        break missingId;
      }

      id = R.id.tvNotifyHint;
      TextView tvNotifyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyHint == null) {
        break missingId;
      }

      id = R.id.tvNotifyTurnOn;
      TextView tvNotifyTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyTurnOn == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all seven children were found, so a
      // wrong root type surfaces as ClassCastException rather than as a missing-view message.
      return new ItemMessageHeaderBinding((LinearLayout) rootView, banner, ivNotifyClose,
          layoutNotify, tvChipAll, tvChipUnread, tvNotifyHint, tvNotifyTurnOn);
    }
    // Converts the numeric ID saved before the failing lookup into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
