/*
 * Binds the view_room_wealth_entry layout, a ConstraintLayout root with a MyImageView, a plain
 * ImageView, two MyTextViews and a LevelBadgeView. Inflation builds the root against the optional
 * parent, adds it to that parent only on request, and then passes it to bind. bind finds the five
 * children by ID in a fixed order, throws on the first missing one, and otherwise returns an
 * instance whose fields are all non-null.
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
import com.fendavia.ui.widget.LevelBadgeView;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ViewRoomWealthEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyImageView ivWealthAvatar;

  /**
   * Declared as a plain ImageView, so the layout may use any ImageView subclass under this ID.
   */
  @NonNull
  public final ImageView ivWealthBg;

  @NonNull
  public final MyTextView tvWealthJoined;

  @NonNull
  public final LevelBadgeView tvWealthLevel;

  @NonNull
  public final MyTextView tvWealthNickname;

  private ViewRoomWealthEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyImageView ivWealthAvatar, @NonNull ImageView ivWealthBg,
      @NonNull MyTextView tvWealthJoined, @NonNull LevelBadgeView tvWealthLevel,
      @NonNull MyTextView tvWealthNickname) {
    this.rootView = rootView;
    this.ivWealthAvatar = ivWealthAvatar;
    this.ivWealthBg = ivWealthBg;
    this.tvWealthJoined = tvWealthJoined;
    this.tvWealthLevel = tvWealthLevel;
    this.tvWealthNickname = tvWealthNickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomWealthEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the new root gets no layout params from a container and is not attached; the
    // caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoomWealthEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_room_wealth_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoomWealthEntryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before looking it up, so when the block is left early id identifies
    // the missing view; for example, a layout lacking tvWealthLevel fails after three lookups
    // succeed, and the message ends with that view's resource name.
    missingId: {
      id = R.id.ivWealthAvatar;
      MyImageView ivWealthAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivWealthAvatar == null) {
        break missingId;
      }

      id = R.id.ivWealthBg;
      ImageView ivWealthBg = ViewBindings.findChildViewById(rootView, id);
      if (ivWealthBg == null) {
        break missingId;
      }

      id = R.id.tvWealthJoined;
      MyTextView tvWealthJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvWealthJoined == null) {
        break missingId;
      }

      id = R.id.tvWealthLevel;
      LevelBadgeView tvWealthLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvWealthLevel == null) {
        break missingId;
      }

      id = R.id.tvWealthNickname;
      MyTextView tvWealthNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvWealthNickname == null) {
        break missingId;
      }

      return new ViewRoomWealthEntryBinding((ConstraintLayout) rootView, ivWealthAvatar, ivWealthBg,
          tvWealthJoined, tvWealthLevel, tvWealthNickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
