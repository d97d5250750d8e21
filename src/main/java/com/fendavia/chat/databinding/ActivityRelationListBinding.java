/*
 * Binds the relation list layout to typed fields. inflate builds the tree from
 * R.layout.activity_relation_list and passes its root to bind, which resolves nine child views by
 * id in order and throws on the first missing one. When all are found, bind builds an instance
 * whose getRoot returns the top ConstraintLayout.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;

public final class ActivityRelationListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The search field is exposed as EditText, so text watchers and input settings are applied by
   * the code using this binding.
   */
  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutSearch;

  @NonNull
  public final LinearLayout layoutTab;

  @NonNull
  public final FrameLayout layoutTabBar;

  @NonNull
  public final View viewIndicator;

  /**
   * The ViewPager2 has no adapter set here; pages come from whatever adapter the caller attaches.
   */
  @NonNull
  public final ViewPager2 vpUsers;

  private ActivityRelationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSearch, @NonNull ImageView ivBack, @NonNull ImageView ivClear,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout layoutSearch,
      @NonNull LinearLayout layoutTab, @NonNull FrameLayout layoutTabBar,
      @NonNull View viewIndicator, @NonNull ViewPager2 vpUsers) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.ivSearch = ivSearch;
    this.layoutSearch = layoutSearch;
    this.layoutTab = layoutTab;
    this.layoutTabBar = layoutTabBar;
    this.viewIndicator = viewIndicator;
    this.vpUsers = vpUsers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRelationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRelationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent; addView
    // below attaches it only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_relation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRelationListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id for the error message.
    int id;
    // Leaving the block through a break skips the return and leads to the exception, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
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

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearch == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.layoutTabBar;
      FrameLayout layoutTabBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabBar == null) {
        break missingId;
      }

      id = R.id.viewIndicator;
      View viewIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewIndicator == null) {
        break missingId;
      }

      id = R.id.vpUsers;
      ViewPager2 vpUsers = ViewBindings.findChildViewById(rootView, id);
      if (vpUsers == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if rootView is some other view
      // class, even after every child lookup succeeded.
      return new ActivityRelationListBinding((ConstraintLayout) rootView, etSearch, ivBack, ivClear,
          ivSearch, layoutSearch, layoutTab, layoutTabBar, viewIndicator, vpUsers);
    }
    // Converts the numeric id to its package:type/entry resource name so the error names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
