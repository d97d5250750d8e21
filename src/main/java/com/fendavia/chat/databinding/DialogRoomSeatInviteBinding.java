/*
 * Binds the room seat invite dialog layout to typed fields for its search box and icon, back
 * button, search row, loading bar, user list, online count and title texts, and top divider.
 * inflate inflates the layout and passes its root to bind. bind looks up the children in
 * declaration order and throws, naming the first one absent. layoutPanel is not looked up like the
 * others: it is the root view itself, so layoutPanel and getRoot return the same object.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyEditText;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomSeatInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyEditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Same object as rootView. bind takes it from a cast of the root, not from a child lookup.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvUser;

  @NonNull
  public final MyTextView tvOnlineCount;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  private DialogRoomSeatInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyEditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout layoutPanel, @NonNull LinearLayout layoutSearch,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvUser,
      @NonNull MyTextView tvOnlineCount, @NonNull MyTextView tvTitle,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutPanel = layoutPanel;
    this.layoutSearch = layoutSearch;
    this.progressLoading = progressLoading;
    this.rvUser = rvUser;
    this.tvOnlineCount = tvOnlineCount;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomSeatInviteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the layout root, which bind needs, rather
   * than parent. The addView below attaches the root only when attachToParent is true.
   */
  @NonNull
  public static DialogRoomSeatInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_room_seat_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up etSearch, ivBack and ivSearch, takes layoutPanel from the root, then looks up the
   * remaining six views. A null at any lookup breaks out with id set to that view's resource. For
   * example, if rvUser is missing, id is R.id.rvUser, and tvOnlineCount, tvTitle and
   * viewDividerTop are never looked up.
   */
  @NonNull
  public static DialogRoomSeatInviteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.etSearch;
      MyEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      // No lookup or null check here, because ViewBindings.findChildViewById searches only below
      // the root and so could not return the root itself. A root that is not a ConstraintLayout
      // fails with ClassCastException at this cast, before the later lookups run.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.layoutSearch;
      LinearLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvUser;
      RecyclerView rvUser = ViewBindings.findChildViewById(rootView, id);
      if (rvUser == null) {
        break missingId;
      }

      id = R.id.tvOnlineCount;
      MyTextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerTop;
      // Typed as plain View, so any view class carrying this id satisfies the lookup.
      View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTop == null) {
        break missingId;
      }

      return new DialogRoomSeatInviteBinding((ConstraintLayout) rootView, etSearch, ivBack, ivSearch,
          layoutPanel, layoutSearch, progressLoading, rvUser, tvOnlineCount, tvTitle,
          viewDividerTop);
    }
    // Only the first missing id is reported. Views after it in the order are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
