/*
 * Binds the include_chat_room_invitation layout to typed fields so invitation content can be set
 * without id lookups. inflate builds the view tree and passes it to bind, which finds eight views
 * by id. bind throws with the name of the first missing one, or else hands them all to the private
 * constructor; getRoot returns the MyConstraintLayout at the top.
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
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class IncludeChatRoomInvitationBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnJoin;

  /**
   * Typed as plain View, so only View methods such as visibility or background are available
   * without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MyImageView ivCover;

  @NonNull
  public final ImageView ivLabel;

  @NonNull
  public final ImageView ivPrivateBadge;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRoomId;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments come only from bind; tvNickname, tvRoomId and tvTitle share the TextView type, so
   * reordering them would compile yet put text in the wrong view.
   */
  private IncludeChatRoomInvitationBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnJoin, @NonNull View divider, @NonNull MyImageView ivCover,
      @NonNull ImageView ivLabel, @NonNull ImageView ivPrivateBadge, @NonNull TextView tvNickname,
      @NonNull TextView tvRoomId, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.divider = divider;
    this.ivCover = ivCover;
    this.ivLabel = ivLabel;
    this.ivPrivateBadge = ivPrivateBadge;
    this.tvNickname = tvNickname;
    this.tvRoomId = tvRoomId;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatRoomInvitationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatRoomInvitationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but not attached, so the returned view is the
    // layout root; attachment, if asked for, follows.
    View root = inflater.inflate(R.layout.include_chat_room_invitation, parent, false);
    // A null parent works only when attachToParent is false, since parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatRoomInvitationBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break, with id set to the failed lookup, is the only way to reach the
    // exception below.
    missingId: {
      id = R.id.btnJoin;
      MyTextView btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivCover;
      MyImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivLabel;
      ImageView ivLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLabel == null) {
        break missingId;
      }

      id = R.id.ivPrivateBadge;
      ImageView ivPrivateBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivateBadge == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvRoomId;
      TextView tvRoomId = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomId == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root element must be a MyConstraintLayout for this cast to succeed.
      return new IncludeChatRoomInvitationBinding((MyConstraintLayout) rootView, btnJoin, divider,
          ivCover, ivLabel, ivPrivateBadge, tvNickname, tvRoomId, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
