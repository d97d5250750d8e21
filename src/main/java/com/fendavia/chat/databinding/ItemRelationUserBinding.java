/*
 * Gives typed access to the item_relation_user layout. The layout is a ConstraintLayout row with a
 * Space named avatarAnchor, an AvatarFrameView, a chevron icon, a nickname TextView, a
 * LevelBadgeView and a UserIdView. Every inflate path ends in bind, which looks up these six
 * children in a fixed order and returns a binding only when all exist. A returned instance
 * therefore never has a null field, and it holds no state besides these references.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.LevelBadgeView;
import com.fendavia.ui.widget.UserIdView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;

public final class ItemRelationUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space avatarAnchor;

  @NonNull
  public final AvatarFrameView avatarFrame;

  @NonNull
  public final ImageView ivChevron;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final LevelBadgeView tvWealthLevel;

  @NonNull
  public final UserIdView userIdView;

  private ItemRelationUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space avatarAnchor, @NonNull AvatarFrameView avatarFrame,
      @NonNull ImageView ivChevron, @NonNull TextView tvNickname,
      @NonNull LevelBadgeView tvWealthLevel, @NonNull UserIdView userIdView) {
    this.rootView = rootView;
    this.avatarAnchor = avatarAnchor;
    this.avatarFrame = avatarFrame;
    this.ivChevron = ivChevron;
    this.tvNickname = tvNickname;
    this.tvWealthLevel = tvWealthLevel;
    this.userIdView = userIdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelationUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelationUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters during inflation; attaching is done separately below
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_relation_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelationUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, reporting its resource name.
    int id;
    // Each step sets id before searching, so the error reports the first view that could not be
    // found. For example, if avatarAnchor, avatarFrame and ivChevron resolve but tvNickname does
    // not, the message ends in id/tvNickname and the last two lookups are skipped.
    missingId: {
      id = R.id.avatarAnchor;
      Space avatarAnchor = ViewBindings.findChildViewById(rootView, id);
      if (avatarAnchor == null) {
        break missingId;
      }

      id = R.id.avatarFrame;
      AvatarFrameView avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.ivChevron;
      ImageView ivChevron = ViewBindings.findChildViewById(rootView, id);
      if (ivChevron == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvWealthLevel;
      // The view with this id must be a LevelBadgeView. Otherwise the implicit cast on assignment
      // throws ClassCastException rather than the missing-view error.
      LevelBadgeView tvWealthLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvWealthLevel == null) {
        break missingId;
      }

      id = R.id.userIdView;
      UserIdView userIdView = ViewBindings.findChildViewById(rootView, id);
      if (userIdView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. That is checked only by this cast, after all children
      // were found.
      return new ItemRelationUserBinding((ConstraintLayout) rootView, avatarAnchor, avatarFrame,
          ivChevron, tvNickname, tvWealthLevel, userIdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
