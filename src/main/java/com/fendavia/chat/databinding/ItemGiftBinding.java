/*
 * Binds item_gift, holding the FrameLayout root and six children: ivGift, ivPriceCoin, ivTag,
 * layoutPrice, tvGiftName and tvGiftPrice. inflate creates the view tree and always routes through
 * bind. bind checks the six ids in order and constructs the binding only when every one resolves,
 * so no field of a returned binding is null.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemGiftBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyImageView ivGift;

  @NonNull
  public final ImageView ivPriceCoin;

  @NonNull
  public final ImageView ivTag;

  /**
   * layoutPrice is held as a container, while ivPriceCoin and tvGiftPrice have their own lookups,
   * so each is found by id wherever it sits under the root.
   */
  @NonNull
  public final LinearLayout layoutPrice;

  @NonNull
  public final MyTextView tvGiftName;

  @NonNull
  public final MyTextView tvGiftPrice;

  private ItemGiftBinding(@NonNull FrameLayout rootView, @NonNull MyImageView ivGift,
      @NonNull ImageView ivPriceCoin, @NonNull ImageView ivTag, @NonNull LinearLayout layoutPrice,
      @NonNull MyTextView tvGiftName, @NonNull MyTextView tvGiftPrice) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivPriceCoin = ivPriceCoin;
    this.ivTag = ivTag;
    this.layoutPrice = layoutPrice;
    this.tvGiftName = tvGiftName;
    this.tvGiftPrice = tvGiftPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent and no attachment, leaving the caller to add the returned root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups stop at the first miss. For example, a missing ivTag leaves id at R.id.ivTag, and
      // layoutPrice and the two text views are never searched.
      id = R.id.ivGift;
      MyImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivPriceCoin;
      ImageView ivPriceCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivPriceCoin == null) {
        break missingId;
      }

      id = R.id.ivTag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.layoutPrice;
      LinearLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      MyTextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvGiftPrice;
      MyTextView tvGiftPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftPrice == null) {
        break missingId;
      }

      return new ItemGiftBinding((FrameLayout) rootView, ivGift, ivPriceCoin, ivTag, layoutPrice,
          tvGiftName, tvGiftPrice);
    }
    // The id always comes from R, so the name lookup resolves, and the exception message ends with
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
