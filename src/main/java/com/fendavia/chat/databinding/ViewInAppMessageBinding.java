/*
 * Wraps the view_in_app_message layout, whose root is a MyConstraintLayout, and exposes its views
 * as final fields: the reply button, the avatar, backdrop and message-type images, and the
 * nickname and preview texts. Calls run inflate, then bind on the inflated root, then the private
 * constructor. bind stops at the first id it cannot find and throws, so callers either get a
 * binding with all six views or an exception. getRoot returns the root typed as
 * MyConstraintLayout.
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

public final class ViewInAppMessageBinding implements ViewBinding {
  /**
   * bind casts the supplied root to MyConstraintLayout, so binding a root of any other class fails
   * with ClassCastException.
   */
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnReply;

  @NonNull
  public final MyImageView ivAvatar;

  @NonNull
  public final ImageView ivBackdrop;

  @NonNull
  public final ImageView ivMessageType;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPreview;

  private ViewInAppMessageBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnReply, @NonNull MyImageView ivAvatar, @NonNull ImageView ivBackdrop,
      @NonNull ImageView ivMessageType, @NonNull TextView tvNickname, @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.btnReply = btnReply;
    this.ivAvatar = ivAvatar;
    this.ivBackdrop = ivBackdrop;
    this.ivMessageType = ivMessageType;
    this.tvNickname = tvNickname;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInAppMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the caller adds the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInAppMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_in_app_message, parent, false);
    // Passing attachToParent true with a null parent reaches addView on null and throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewInAppMessageBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.btnReply;
      // The generic lookup infers MyTextView from this variable, so an id placed on a view of a
      // different class throws ClassCastException here.
      MyTextView btnReply = ViewBindings.findChildViewById(rootView, id);
      if (btnReply == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivBackdrop;
      ImageView ivBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivBackdrop == null) {
        break missingId;
      }

      id = R.id.ivMessageType;
      ImageView ivMessageType = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageType == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      return new ViewInAppMessageBinding((MyConstraintLayout) rootView, btnReply, ivAvatar,
          ivBackdrop, ivMessageType, tvNickname, tvPreview);
    }
    // This line is reached only through a break, so id holds the id of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
