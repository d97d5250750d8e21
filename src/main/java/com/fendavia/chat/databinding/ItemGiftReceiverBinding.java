/*
 * Binds the item_gift_receiver layout, a FrameLayout root with four required child views reached
 * through typed fields. inflate builds the tree and passes it to bind. bind resolves each child by
 * ID in a fixed order and constructs the binding only when all are found; otherwise it throws with
 * the first missing ID. No state is kept besides the view references.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class ItemGiftReceiverBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind requires the layout root to be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivBadgeOwner;

  @NonNull
  public final MyTextView tvBadge;

  @NonNull
  public final MyView viewRing;

  private ItemGiftReceiverBinding(@NonNull FrameLayout rootView, @NonNull MyImageView ivAvatar,
      @NonNull ImageView ivBadgeOwner, @NonNull MyTextView tvBadge, @NonNull MyView viewRing) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivBadgeOwner = ivBadgeOwner;
    this.tvBadge = tvBadge;
    this.viewRing = viewRing;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps root as the inflated FrameLayout so bind searches it; attaching afterwards needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_gift_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftReceiverBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    // A null lookup breaks out with id still holding that view's ID. With ivBadgeOwner missing,
    // for example, the search stops there and tvBadge and viewRing are never looked up.
    missingId: {
      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBadgeOwner;
      ImageView ivBadgeOwner = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgeOwner == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      MyTextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.viewRing;
      MyView viewRing = ViewBindings.findChildViewById(rootView, id);
      if (viewRing == null) {
        break missingId;
      }

      return new ItemGiftReceiverBinding((FrameLayout) rootView, ivAvatar, ivBadgeOwner, tvBadge,
          viewRing);
    }
    // Reached only through a break; the message carries the resource name of the missing view, and
    // the exception type is NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
