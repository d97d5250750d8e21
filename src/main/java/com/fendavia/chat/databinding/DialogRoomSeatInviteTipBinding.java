/*
 * Binds the room seat invite tip layout to typed fields for an avatar image, an inner panel, and
 * nickname, tip, accept and reject texts. inflate inflates the layout and passes the root to bind.
 * bind looks up every child once and throws, naming the first absent one, so a returned instance
 * always has all six fields set.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomSeatInviteTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Found by id below the root, not taken from the root. It must therefore be a separate
   * ConstraintLayout inside the layout.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final MyTextView tvAccept;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvReject;

  @NonNull
  public final MyTextView tvTip;

  private DialogRoomSeatInviteTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull ConstraintLayout layoutPanel,
      @NonNull MyTextView tvAccept, @NonNull MyTextView tvNickname, @NonNull MyTextView tvReject,
      @NonNull MyTextView tvTip) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutPanel = layoutPanel;
    this.tvAccept = tvAccept;
    this.tvNickname = tvNickname;
    this.tvReject = tvReject;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomSeatInviteTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the layout root for bind rather than parent.
   * Attaching happens only through the addView below.
   */
  @NonNull
  public static DialogRoomSeatInviteTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_room_seat_invite_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ivAvatar, layoutPanel, tvAccept, tvNickname, tvReject and tvTip in order. If tvReject
   * is missing, the first four succeed, the break leaves id as R.id.tvReject, and tvTip is never
   * looked up. The root must itself be a ConstraintLayout for the final cast.
   */
  @NonNull
  public static DialogRoomSeatInviteTipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      ConstraintLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.tvAccept;
      MyTextView tvAccept = ViewBindings.findChildViewById(rootView, id);
      if (tvAccept == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvReject;
      MyTextView tvReject = ViewBindings.findChildViewById(rootView, id);
      if (tvReject == null) {
        break missingId;
      }

      id = R.id.tvTip;
      MyTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new DialogRoomSeatInviteTipBinding((ConstraintLayout) rootView, ivAvatar, layoutPanel,
          tvAccept, tvNickname, tvReject, tvTip);
    }
    // Reached only by a break. The message carries the resource name of the view whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
