/*
 * Binds the dialog_room_online_users layout resource to final typed fields. Its ConstraintLayout
 * root holds a search field and icon, two RecyclerViews, a progress bar, text views, dividers and
 * a ConstraintLayout Group. The inflate overloads inflate the layout and hand the root to bind,
 * which performs thirteen id lookups in field order. bind reaches the private constructor only
 * when all thirteen succeed. The root appears both as rootView, returned by getRoot, and as
 * layoutPanel.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyEditText;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomOnlineUsersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyEditText etSearch;

  /**
   * A ConstraintLayout Group helper, which applies the visibility set on it to the views it
   * references in the layout. It is found by id like any child view.
   */
  @NonNull
  public final Group groupSvip;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutSearch;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * rvSvip and rvUser are separate lookups, so both must exist in the layout for bind to succeed.
   */
  @NonNull
  public final RecyclerView rvSvip;

  @NonNull
  public final RecyclerView rvUser;

  @NonNull
  public final MyTextView tvOnlineCount;

  @NonNull
  public final MyTextView tvSvipTitle;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerSvip;

  @NonNull
  public final View viewDividerTop;

  private DialogRoomOnlineUsersBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyEditText etSearch, @NonNull Group groupSvip, @NonNull ImageView ivBack,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout layoutPanel,
      @NonNull LinearLayout layoutSearch, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView rvSvip, @NonNull RecyclerView rvUser,
      @NonNull MyTextView tvOnlineCount, @NonNull MyTextView tvSvipTitle,
      @NonNull MyTextView tvTitle, @NonNull View viewDividerSvip, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.groupSvip = groupSvip;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutPanel = layoutPanel;
    this.layoutSearch = layoutSearch;
    this.progressLoading = progressLoading;
    this.rvSvip = rvSvip;
    this.rvUser = rvUser;
    this.tvOnlineCount = tvOnlineCount;
    this.tvSvipTitle = tvSvipTitle;
    this.tvTitle = tvTitle;
    this.viewDividerSvip = viewDividerSvip;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomOnlineUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomOnlineUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root rather than the parent, while a non-null
    // parent still supplies layout params. When attachToParent is true, parent must be non-null
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_room_online_users, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomOnlineUsersBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // The thirteen lookups run in field order from etSearch to viewDividerTop, each writing id
    // first. The first null breaks out: with both progressLoading and viewDividerSvip missing, the
    // message names progressLoading and the later lookups are skipped.
    missingId: {
      id = R.id.etSearch;
      MyEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.groupSvip;
      Group groupSvip = ViewBindings.findChildViewById(rootView, id);
      if (groupSvip == null) {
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

      // This is taken from the root by cast, not by lookup, so it is the same view as rootView. A
      // root of another type throws ClassCastException here, after the four earlier lookups have
      // run.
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

      id = R.id.rvSvip;
      RecyclerView rvSvip = ViewBindings.findChildViewById(rootView, id);
      if (rvSvip == null) {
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

      id = R.id.tvSvipTitle;
      MyTextView tvSvipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSvipTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerSvip;
      View viewDividerSvip = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerSvip == null) {
        break missingId;
      }

      id = R.id.viewDividerTop;
      View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTop == null) {
        break missingId;
      }

      // rootView and layoutPanel receive the same object. The cast is repeated because rootView
      // arrives typed as View.
      return new DialogRoomOnlineUsersBinding((ConstraintLayout) rootView, etSearch, groupSvip,
          ivBack, ivSearch, layoutPanel, layoutSearch, progressLoading, rvSvip, rvUser,
          tvOnlineCount, tvSvipTitle, tvTitle, viewDividerSvip, viewDividerTop);
    }
    // id names the lookup that failed. getResourceName renders it as package:id/entry for the
    // message, for example package:id/rvUser.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
