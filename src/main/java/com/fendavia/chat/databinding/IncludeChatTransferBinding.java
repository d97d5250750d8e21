/*
 * Gives typed access to the six views of the include_chat_transfer layout, rooted at a
 * MyConstraintLayout. inflate produces the tree and hands it to bind, which looks up each id in
 * turn and throws with the resource name of the first missing one. Otherwise bind constructs the
 * binding through the private constructor, so every field is non-null once an instance exists.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class IncludeChatTransferBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  /**
   * Bound as a plain View, so only View methods apply to it without a cast.
   */
  @NonNull
  public final View dividerTransfer;

  @NonNull
  public final ImageView ivTransferCoin;

  @NonNull
  public final ImageView ivTransferIcon;

  @NonNull
  public final TextView tvTransferAmount;

  @NonNull
  public final TextView tvTransferStatus;

  @NonNull
  public final TextView tvTransferWallet;

  /**
   * Three TextView and two ImageView parameters share types, so the argument order in bind must
   * match this list, or views land in the wrong fields with no compile error.
   */
  private IncludeChatTransferBinding(@NonNull MyConstraintLayout rootView,
      @NonNull View dividerTransfer, @NonNull ImageView ivTransferCoin,
      @NonNull ImageView ivTransferIcon, @NonNull TextView tvTransferAmount,
      @NonNull TextView tvTransferStatus, @NonNull TextView tvTransferWallet) {
    this.rootView = rootView;
    this.dividerTransfer = dividerTransfer;
    this.ivTransferCoin = ivTransferCoin;
    this.ivTransferIcon = ivTransferIcon;
    this.tvTransferAmount = tvTransferAmount;
    this.tvTransferStatus = tvTransferStatus;
    this.tvTransferWallet = tvTransferWallet;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false returns the layout root with params from
    // the parent and leaves attaching to the next step; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.include_chat_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatTransferBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a break leaves this block it still names the view
    // that was not found.
    missingId: {
      id = R.id.dividerTransfer;
      View dividerTransfer = ViewBindings.findChildViewById(rootView, id);
      if (dividerTransfer == null) {
        break missingId;
      }

      id = R.id.ivTransferCoin;
      ImageView ivTransferCoin = ViewBindings.findChildViewById(rootView, id);
      if (ivTransferCoin == null) {
        break missingId;
      }

      id = R.id.ivTransferIcon;
      ImageView ivTransferIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTransferIcon == null) {
        break missingId;
      }

      id = R.id.tvTransferAmount;
      TextView tvTransferAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferAmount == null) {
        break missingId;
      }

      id = R.id.tvTransferStatus;
      TextView tvTransferStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferStatus == null) {
        break missingId;
      }

      id = R.id.tvTransferWallet;
      TextView tvTransferWallet = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferWallet == null) {
        break missingId;
      }

      return new IncludeChatTransferBinding((MyConstraintLayout) rootView, dividerTransfer,
          ivTransferCoin, ivTransferIcon, tvTransferAmount, tvTransferStatus, tvTransferWallet);
    }
    // getResourceName yields the full resource name, ending in id/tvTransferWallet when that view
    // is missing, and throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
