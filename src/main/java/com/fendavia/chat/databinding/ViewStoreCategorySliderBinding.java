/*
 * Binds the view_store_category_slider layout: an ImageView, two RecyclerViews and a
 * ConstraintLayout row. inflate puts the layout's views into the given parent and binds that
 * parent, so the root is the caller's container. bind looks up the four children in a fixed order
 * and throws before any instance is built, naming the first absent ID.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ViewStoreCategorySliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivMenu;

  @NonNull
  public final RecyclerView rvAllCategories;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final ConstraintLayout sliderRow;

  private ViewStoreCategorySliderBinding(@NonNull View rootView, @NonNull ImageView ivMenu,
      @NonNull RecyclerView rvAllCategories, @NonNull RecyclerView rvCategories,
      @NonNull ConstraintLayout sliderRow) {
    this.rootView = rootView;
    this.ivMenu = ivMenu;
    this.rvAllCategories = rvAllCategories;
    this.rvCategories = rvCategories;
    this.sliderRow = sliderRow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStoreCategorySliderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views become children of parent, which is why parent rather than a separate
    // inflated root is handed to bind.
    inflater.inflate(R.layout.view_store_category_slider, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStoreCategorySliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivMenu;
      ImageView ivMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.rvAllCategories;
      // Two views share the RecyclerView type, so only their IDs tell them apart; rvAllCategories
      // is checked before rvCategories.
      RecyclerView rvAllCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvAllCategories == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.sliderRow;
      ConstraintLayout sliderRow = ViewBindings.findChildViewById(rootView, id);
      if (sliderRow == null) {
        break missingId;
      }

      // rootView is kept uncast, so any View whose descendants carry the four IDs can be bound.
      return new ViewStoreCategorySliderBinding(rootView, ivMenu, rvAllCategories, rvCategories,
          sliderRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
