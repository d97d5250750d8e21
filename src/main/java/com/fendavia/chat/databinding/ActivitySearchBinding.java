/*
 * Gives typed access to the search screen's views from the activity_search layout. Both inflate
 * overloads inflate that layout and pass its root to bind. bind looks up each required child by ID
 * and stores it in a final field of one instance. The result area is an included layout wrapped in
 * its own ItemSearchResultBinding, so its children are reached through layoutResult. getRoot
 * returns the same view that bind received.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.FlowLayout;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etKeyword;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClearHistory;

  @NonNull
  public final View ivEmptyPlaceholder;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutHistory;

  @NonNull
  public final FlowLayout layoutHistoryChips;

  /**
   * A nested binding rather than a View: its root is the included view found under
   * R.id.layoutResult, and its own fields hold that view's children.
   */
  @NonNull
  public final ItemSearchResultBinding layoutResult;

  @NonNull
  public final ConstraintLayout layoutSearchBar;

  @NonNull
  public final TextView tvEmptyHint;

  @NonNull
  public final TextView tvHistoryTitle;

  private ActivitySearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etKeyword,
      @NonNull ImageView ivBack, @NonNull ImageView ivClear, @NonNull ImageView ivClearHistory,
      @NonNull View ivEmptyPlaceholder, @NonNull ImageView ivSearch,
      @NonNull ConstraintLayout layoutEmpty, @NonNull ConstraintLayout layoutHistory,
      @NonNull FlowLayout layoutHistoryChips, @NonNull ItemSearchResultBinding layoutResult,
      @NonNull ConstraintLayout layoutSearchBar, @NonNull TextView tvEmptyHint,
      @NonNull TextView tvHistoryTitle) {
    this.rootView = rootView;
    this.etKeyword = etKeyword;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivClearHistory = ivClearHistory;
    this.ivEmptyPlaceholder = ivEmptyPlaceholder;
    this.ivSearch = ivSearch;
    this.layoutEmpty = layoutEmpty;
    this.layoutHistory = layoutHistory;
    this.layoutHistoryChips = layoutHistoryChips;
    this.layoutResult = layoutResult;
    this.layoutSearchBar = layoutSearchBar;
    this.tvEmptyHint = tvEmptyHint;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so nothing is added to any view group and the caller
    // decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and attaches by hand afterwards, because inflating with
    // attach true would return the parent instead of the new root, and bind would then search the
    // wrong tree.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching, so when a break leaves the block id still
    // holds the first ID not found, and later lookups are skipped; for example, if etKeyword and
    // ivBack are found but ivClear is not, id equals R.id.ivClear at the throw.
    missingId: {
      id = R.id.etKeyword;
      EditText etKeyword = ViewBindings.findChildViewById(rootView, id);
      if (etKeyword == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivClearHistory;
      ImageView ivClearHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivClearHistory == null) {
        break missingId;
      }

      id = R.id.ivEmptyPlaceholder;
      View ivEmptyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyPlaceholder == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      ConstraintLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutHistory;
      ConstraintLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.layoutHistoryChips;
      FlowLayout layoutHistoryChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistoryChips == null) {
        break missingId;
      }

      id = R.id.layoutResult;
      // Found as a plain View and then handed to ItemSearchResultBinding.bind, which runs its own
      // lookups on the included layout's children and can throw before the views after it here are
      // searched.
      View layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }
      ItemSearchResultBinding binding_layoutResult = ItemSearchResultBinding.bind(layoutResult);

      id = R.id.layoutSearchBar;
      ConstraintLayout layoutSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchBar == null) {
        break missingId;
      }

      id = R.id.tvEmptyHint;
      TextView tvEmptyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHint == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root class raises
      // ClassCastException here, after every lookup has succeeded.
      return new ActivitySearchBinding((ConstraintLayout) rootView, etKeyword, ivBack, ivClear,
          ivClearHistory, ivEmptyPlaceholder, ivSearch, layoutEmpty, layoutHistory, layoutHistoryChips,
          binding_layoutResult, layoutSearchBar, tvEmptyHint, tvHistoryTitle);
    }
    // getResourceName turns the integer ID into its package, type and entry name, so the message
    // names the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
