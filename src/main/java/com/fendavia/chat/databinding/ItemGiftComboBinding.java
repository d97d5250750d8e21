/*
 * Wraps one inflated item_gift_combo layout so callers reach its nine child views through typed
 * final fields instead of repeated lookups. Either inflate overload builds the view tree and hands
 * it to bind. bind finds each child by ID and calls the private constructor only once every lookup
 * has succeeded, so a returned instance never holds a null field. The binding keeps only these
 * view references, and getRoot returns the ConstraintLayout at the top of the tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class ItemGiftComboBinding implements ViewBinding {
  /**
   * Top of the inflated tree, exposed only through getRoot; bind casts the root view to
   * ConstraintLayout, so any other root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final MyImageView ivGift;

  @NonNull
  public final ImageView ivWinBadge;

  @NonNull
  public final MyConstraintLayout layoutCard;

  @NonNull
  public final LinearLayout layoutTarget;

  @NonNull
  public final MyTextViewGradientColor tvCount;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvReceiver;

  @NonNull
  public final TextView tvWinMultiple;

  /**
   * Reached only from bind after every lookup has returned non-null, which is what backs the
   * NonNull marks on the fields.
   */
  private ItemGiftComboBinding(@NonNull ConstraintLayout rootView, @NonNull MyImageView ivAvatar,
      @NonNull MyImageView ivGift, @NonNull ImageView ivWinBadge,
      @NonNull MyConstraintLayout layoutCard, @NonNull LinearLayout layoutTarget,
      @NonNull MyTextViewGradientColor tvCount, @NonNull TextView tvNickname,
      @NonNull TextView tvReceiver, @NonNull TextView tvWinMultiple) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivGift = ivGift;
    this.ivWinBadge = ivWinBadge;
    this.layoutCard = layoutCard;
    this.layoutTarget = layoutTarget;
    this.tvCount = tvCount;
    this.tvNickname = tvNickname;
    this.tvReceiver = tvReceiver;
    this.tvWinMultiple = tvWinMultiple;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftComboBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftComboBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root as the inflated view itself; with true, LayoutInflater would return
    // the parent instead and bind would search the wrong tree. The parent, when given, still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_gift_combo, parent, false);
    // Attaching happens by hand after inflation, so a true flag needs a non-null parent, or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftComboBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // Each step sets id before its lookup, so when a lookup returns null the break leaves id
    // naming that view. Lookups run in a fixed order and stop at the first miss: if ivGift and
    // tvCount were both absent, only ivGift would be reported.
    missingId: {
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGift;
      MyImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivWinBadge;
      ImageView ivWinBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivWinBadge == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      MyConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutTarget;
      LinearLayout layoutTarget = ViewBindings.findChildViewById(rootView, id);
      if (layoutTarget == null) {
        break missingId;
      }

      id = R.id.tvCount;
      MyTextViewGradientColor tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvReceiver;
      TextView tvReceiver = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiver == null) {
        break missingId;
      }

      id = R.id.tvWinMultiple;
      TextView tvWinMultiple = ViewBindings.findChildViewById(rootView, id);
      if (tvWinMultiple == null) {
        break missingId;
      }

      return new ItemGiftComboBinding((ConstraintLayout) rootView, ivAvatar, ivGift, ivWinBadge,
          layoutCard, layoutTarget, tvCount, tvNickname, tvReceiver, tvWinMultiple);
    }
    // Runs only after a break, since the success path returns inside the block; getResourceName
    // turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
