/*
 * Binds the room share dialog layout, rooted in a FrameLayout, to typed fields for two action
 * rows, a search box and icons, panel and tab rows, a loading bar, a title, an indicator and a
 * ViewPager2 of users. inflate inflates the layout and hands the root to bind. bind finds each
 * child, wraps the two action rows in ItemRoomShareActionBinding objects through that class's
 * bind, and throws naming the first absent view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyEditText;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class DialogRoomShareBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding built in bind from the view with id actionCopyLink, not that view
   * itself.
   */
  @NonNull
  public final ItemRoomShareActionBinding actionCopyLink;

  @NonNull
  public final ItemRoomShareActionBinding actionOther;

  @NonNull
  public final MyEditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final MyView viewIndicator;

  @NonNull
  public final ViewPager2 vpUser;

  private DialogRoomShareBinding(@NonNull FrameLayout rootView,
      @NonNull ItemRoomShareActionBinding actionCopyLink,
      @NonNull ItemRoomShareActionBinding actionOther, @NonNull MyEditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearch, @NonNull LinearLayout layoutPanel,
      @NonNull LinearLayout layoutTab, @NonNull ProgressBar progressLoading,
      @NonNull MyTextView tvTitle, @NonNull MyView viewIndicator, @NonNull ViewPager2 vpUser) {
    this.rootView = rootView;
    this.actionCopyLink = actionCopyLink;
    this.actionOther = actionOther;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutPanel = layoutPanel;
    this.layoutTab = layoutTab;
    this.progressLoading = progressLoading;
    this.tvTitle = tvTitle;
    this.viewIndicator = viewIndicator;
    this.vpUser = vpUser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false so that inflate returns the FrameLayout root rather than parent,
   * which bind's cast needs. The root is attached by addView only on request.
   */
  @NonNull
  public static DialogRoomShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_room_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first null. For example, if layoutTab is
   * absent, the action rows and the four views before it are found, id ends as R.id.layoutTab, and
   * the message names it.
   */
  @NonNull
  public static DialogRoomShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionCopyLink;
      View actionCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (actionCopyLink == null) {
        break missingId;
      }
      // Binds the action row as soon as it is found, before any later lookup. Any exception from
      // ItemRoomShareActionBinding.bind propagates out of this method before the remaining views
      // are checked.
      ItemRoomShareActionBinding binding_actionCopyLink = ItemRoomShareActionBinding.bind(actionCopyLink);

      id = R.id.actionOther;
      View actionOther = ViewBindings.findChildViewById(rootView, id);
      if (actionOther == null) {
        break missingId;
      }
      // The second action row gets its own nested binding over a different view, since its id
      // differs from actionCopyLink.
      ItemRoomShareActionBinding binding_actionOther = ItemRoomShareActionBinding.bind(actionOther);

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

      id = R.id.layoutPanel;
      LinearLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewIndicator;
      MyView viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      id = R.id.vpUser;
      ViewPager2 vpUser = ViewBindings.findChildViewById(rootView, id);
      if (vpUser == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException. The nested
      // bindings, not the raw action views, are passed to the constructor.
      return new DialogRoomShareBinding((FrameLayout) rootView, binding_actionCopyLink, binding_actionOther,
          etSearch, ivBack, ivSearch, layoutPanel, layoutTab, progressLoading, tvTitle, viewIndicator,
          vpUser);
    }
    // Only the first missing id is named, because every later lookup is skipped once one fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
