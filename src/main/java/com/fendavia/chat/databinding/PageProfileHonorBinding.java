/*
 * Binds the page_profile_honor layout, a ConstraintLayout with two parallel sections for badges
 * and gifts. Each section is exposed as a LinearLayout of slots, a click-area view, an image and a
 * count text. inflate creates the tree and passes its root to bind, which resolves all eight
 * children by id. bind stops at the first one that is absent and throws with its resource name. A
 * returned binding therefore holds non-null references in every field, and callers can use them
 * without checks.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class PageProfileHonorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout badgeSlots;

  /**
   * A plain View rather than a widget subtype, so only View methods such as setOnClickListener are
   * available through this field; the same holds for giftWallClick.
   */
  @NonNull
  public final View badgeWallClick;

  @NonNull
  public final LinearLayout giftSlots;

  @NonNull
  public final View giftWallClick;

  @NonNull
  public final ImageView ivBadgeWall;

  @NonNull
  public final ImageView ivGiftWall;

  @NonNull
  public final MyTextView tvBadgeCount;

  @NonNull
  public final MyTextView tvGiftCount;

  private PageProfileHonorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout badgeSlots, @NonNull View badgeWallClick,
      @NonNull LinearLayout giftSlots, @NonNull View giftWallClick, @NonNull ImageView ivBadgeWall,
      @NonNull ImageView ivGiftWall, @NonNull MyTextView tvBadgeCount,
      @NonNull MyTextView tvGiftCount) {
    this.rootView = rootView;
    this.badgeSlots = badgeSlots;
    this.badgeWallClick = badgeWallClick;
    this.giftSlots = giftSlots;
    this.giftWallClick = giftWallClick;
    this.ivBadgeWall = ivBadgeWall;
    this.ivGiftWall = ivGiftWall;
    this.tvBadgeCount = tvBadgeCount;
    this.tvGiftCount = tvGiftCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageProfileHonorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root carries no parent-derived layout params until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageProfileHonorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false regardless of attachToParent, so the returned view is this layout's
    // ConstraintLayout root, the type bind casts to; attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.page_profile_honor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageProfileHonorBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      // Eight lookups run in field order; the first null breaks out with id naming that view, and
      // the later lookups are skipped.
      id = R.id.badgeSlots;
      LinearLayout badgeSlots = ViewBindings.findChildViewById(rootView, id);
      if (badgeSlots == null) {
        break missingId;
      }

      id = R.id.badgeWallClick;
      // Declared as plain View, so the layout may place this id on any view class without this
      // lookup needing to change.
      View badgeWallClick = ViewBindings.findChildViewById(rootView, id);
      if (badgeWallClick == null) {
        break missingId;
      }

      id = R.id.giftSlots;
      LinearLayout giftSlots = ViewBindings.findChildViewById(rootView, id);
      if (giftSlots == null) {
        break missingId;
      }

      id = R.id.giftWallClick;
      View giftWallClick = ViewBindings.findChildViewById(rootView, id);
      if (giftWallClick == null) {
        break missingId;
      }

      id = R.id.ivBadgeWall;
      ImageView ivBadgeWall = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeWall == null) {
        break missingId;
      }

      id = R.id.ivGiftWall;
      ImageView ivGiftWall = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftWall == null) {
        break missingId;
      }

      id = R.id.tvBadgeCount;
      MyTextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeCount == null) {
        break missingId;
      }

      id = R.id.tvGiftCount;
      MyTextView tvGiftCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftCount == null) {
        break missingId;
      }

      return new PageProfileHonorBinding((ConstraintLayout) rootView, badgeSlots, badgeWallClick,
          giftSlots, giftWallClick, ivBadgeWall, ivGiftWall, tvBadgeCount, tvGiftCount);
    }
    // With giftSlots missing, id equals R.id.giftSlots at this point, and getResourceName yields
    // its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
