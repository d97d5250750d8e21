/*
 * Binds the views of the fragment_discover layout to typed final fields, following the same flow
 * as the chat binding. inflate ends in bind, and bind looks up each id under the root in a fixed
 * order. It wraps the included filter overlay in its own binding when it reaches it, and only then
 * builds the instance. Here the root is a FrameLayout, so bind casts to that class and getRoot
 * returns it. A missing id stops binding and raises a NullPointerException carrying that id's
 * resource name.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

public final class FragmentDiscoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyLinearLayout btnCreateRoom;

  /**
   * Binding of the included overlay layout rather than a view; its inner views are reached through
   * that object.
   */
  @NonNull
  public final LayoutDiscoverFilterOverlayBinding filterOverlay;

  @NonNull
  public final ImageView ivCreateRoom;

  @NonNull
  public final ImageView ivPartyEmpty;

  @NonNull
  public final ConstraintLayout layoutPartyEmpty;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvDiscover;

  @NonNull
  public final TextView tvCreateRoom;

  @NonNull
  public final TextView tvPartyEmpty;

  /**
   * Private, so bind is the only source of instances and every stored reference comes from a
   * successful lookup.
   */
  private FragmentDiscoverBinding(@NonNull FrameLayout rootView,
      @NonNull MyLinearLayout btnCreateRoom,
      @NonNull LayoutDiscoverFilterOverlayBinding filterOverlay, @NonNull ImageView ivCreateRoom,
      @NonNull ImageView ivPartyEmpty, @NonNull ConstraintLayout layoutPartyEmpty,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvDiscover,
      @NonNull TextView tvCreateRoom, @NonNull TextView tvPartyEmpty) {
    this.rootView = rootView;
    this.btnCreateRoom = btnCreateRoom;
    this.filterOverlay = filterOverlay;
    this.ivCreateRoom = ivCreateRoom;
    this.ivPartyEmpty = ivPartyEmpty;
    this.layoutPartyEmpty = layoutPartyEmpty;
    this.refreshLayout = refreshLayout;
    this.rvDiscover = rvDiscover;
    this.tvCreateRoom = tvCreateRoom;
    this.tvPartyEmpty = tvPartyEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout's root rather than parent; parent, if
    // given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.fragment_discover, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout at the root of a fragment_discover tree; the cast runs only
   * after all nine lookups succeed. Lookups stop at the first id not found, so with several
   * absent, only the earliest in this order is reported.
   */
  @NonNull
  public static FragmentDiscoverBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id and report it below.
    int id;
    missingId: {
      id = R.id.btnCreateRoom;
      MyLinearLayout btnCreateRoom = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateRoom == null) {
        break missingId;
      }

      id = R.id.filterOverlay;
      View filterOverlay = ViewBindings.findChildViewById(rootView, id);
      if (filterOverlay == null) {
        break missingId;
      }
      // Built right after the overlay view is found, before any later id is checked; only this
      // binding, not the raw view, reaches the constructor.
      LayoutDiscoverFilterOverlayBinding filterOverlayBinding = LayoutDiscoverFilterOverlayBinding.bind(filterOverlay);

      id = R.id.ivCreateRoom;
      ImageView ivCreateRoom = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateRoom == null) {
        break missingId;
      }

      id = R.id.ivPartyEmpty;
      ImageView ivPartyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivPartyEmpty == null) {
        break missingId;
      }

      id = R.id.layoutPartyEmpty;
      ConstraintLayout layoutPartyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutPartyEmpty == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvDiscover;
      RecyclerView rvDiscover = ViewBindings.findChildViewById(rootView, id);
      if (rvDiscover == null) {
        break missingId;
      }

      id = R.id.tvCreateRoom;
      TextView tvCreateRoom = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateRoom == null) {
        break missingId;
      }

      id = R.id.tvPartyEmpty;
      TextView tvPartyEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvPartyEmpty == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters, since several share a type and a
      // swap would still compile.
      return new FragmentDiscoverBinding((FrameLayout) rootView, btnCreateRoom, filterOverlayBinding,
          ivCreateRoom, ivPartyEmpty, layoutPartyEmpty, refreshLayout, rvDiscover, tvCreateRoom,
          tvPartyEmpty);
    }
    // Resolves the id to its package:type/entry name for the message; runs only when a lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
