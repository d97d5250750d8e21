/*
 * Binds a constraint layout result card to typed fields for an avatar, nickname, user id and two
 * LevelBadgeView level badges. inflate creates the card and passes it to bind. bind searches the
 * children in a fixed order and throws on the first one missing. layoutResultCard is the root
 * itself rather than a looked-up child, so it and getRoot return the same object.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.LevelBadgeView;

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ConstraintLayout layoutResultCard;

  @NonNull
  public final LevelBadgeView tvCharmLevel;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LevelBadgeView tvWealthLevel;

  private ItemSearchResultBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ConstraintLayout layoutResultCard, @NonNull LevelBadgeView tvCharmLevel,
      @NonNull TextView tvNickname, @NonNull TextView tvUserId,
      @NonNull LevelBadgeView tvWealthLevel) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.layoutResultCard = layoutResultCard;
    this.tvCharmLevel = tvCharmLevel;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
    this.tvWealthLevel = tvWealthLevel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and addView attaches afterwards. A true
    // attachToParent with a null parent fails there.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so the exception after the block names the view that
    // was missing. For example, if ivAvatar and tvCharmLevel are found but tvNickname is not, the
    // message names tvNickname.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // No lookup happens here: the card field is the root cast to ConstraintLayout, so id is left
      // unchanged and this step cannot reach the exit path.
      ConstraintLayout layoutResultCard = (ConstraintLayout) rootView;

      // Lookups run in the order charm level, nickname, user id, wealth level, and stop at the
      // first null.
      id = R.id.tvCharmLevel;
      LevelBadgeView tvCharmLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvCharmLevel == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvWealthLevel;
      LevelBadgeView tvWealthLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvWealthLevel == null) {
        break missingId;
      }

      // All five children were found, and the root is passed twice: once as the root and once as
      // layoutResultCard.
      return new ItemSearchResultBinding((ConstraintLayout) rootView, ivAvatar, layoutResultCard,
          tvCharmLevel, tvNickname, tvUserId, tvWealthLevel);
    }
    // getResourceName converts the id kept from the failed lookup into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
