/*
 * Binds the dialog_store_select_friends layout, whose root is a MyConstraintLayout, to thirteen
 * required child views. inflate creates the tree and hands the root to bind, which looks each id
 * up in declaration order and stops at the first one not found. Only when all thirteen are present
 * does it cast the root and call the private constructor, so a returned binding has no null
 * fields.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyEditText;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

/**
 * Unlike the two store preview bindings, the root here is the custom MyConstraintLayout, and
 * getRoot returns that type.
 */
public final class DialogStoreSelectFriendsBinding implements ViewBinding {
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final MyTextView btnRetry;

  @NonNull
  public final ConstraintLayout emptyState;

  @NonNull
  public final MyEditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFriends;

  @NonNull
  public final MyConstraintLayout searchBox;

  @NonNull
  public final MyView tabIndicator;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvError;

  /**
   * Arguments are positional. ivBack, ivEmpty and ivSearch share the ImageView type, and tvEmpty
   * and tvError share TextView, so a swap in the bind call compiles but misassigns fields.
   */
  private DialogStoreSelectFriendsBinding(@NonNull MyConstraintLayout rootView,
      @NonNull MyTextView btnRetry, @NonNull ConstraintLayout emptyState,
      @NonNull MyEditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivSearch, @NonNull LinearLayout layoutTabs,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvFriends,
      @NonNull MyConstraintLayout searchBox, @NonNull MyView tabIndicator, @NonNull TextView tvEmpty,
      @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.emptyState = emptyState;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.ivSearch = ivSearch;
    this.layoutTabs = layoutTabs;
    this.progressBar = progressBar;
    this.rvFriends = rvFriends;
    this.searchBox = searchBox;
    this.tabIndicator = tabIndicator;
    this.tvEmpty = tvEmpty;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no LayoutParams, and the root is
   * returned unattached.
   */
  @NonNull
  public static DialogStoreSelectFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStoreSelectFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent only shapes LayoutParams here. Attaching is done by addView below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_store_select_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStoreSelectFriendsBinding bind(@NonNull View rootView) {
    // id keeps the first required view that could not be found.
    int id;
    // Each id is stored before its lookup, so a null result breaks out with id pointing at the
    // missing view for the message below.
    missingId: {
      id = R.id.btnRetry;
      MyTextView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.emptyState;
      ConstraintLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.etSearch;
      // The lookup's generic result is cast to MyEditText on assignment, so a view of another
      // class under this id throws ClassCastException, not the missing-view exception.
      MyEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutTabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvFriends;
      RecyclerView rvFriends = ViewBindings.findChildViewById(rootView, id);
      if (rvFriends == null) {
        break missingId;
      }

      // searchBox has the same class as the root but is looked up by its own id like any other
      // child.
      id = R.id.searchBox;
      MyConstraintLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.tabIndicator;
      MyView tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      // If tvEmpty and tvError are both missing, only tvEmpty, looked up first, is reported.
      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The cast requires the root to be a MyConstraintLayout; a plain ConstraintLayout root
      // throws ClassCastException here.
      return new DialogStoreSelectFriendsBinding((MyConstraintLayout) rootView, btnRetry, emptyState,
          etSearch, ivBack, ivEmpty, ivSearch, layoutTabs, progressBar, rvFriends, searchBox,
          tabIndicator, tvEmpty, tvError);
    }
    // Example message when btnRetry is absent: "Missing required view with ID:
    // com.fendavia.chat:id/btnRetry". Later missing ids are not reported.
    String missingId = rootView.getResources().getResourceName(id);
    // A binding is never returned partially filled; any missing id ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
