/*
 * Binds the view_store_recommendations layout, a ConstraintLayout root holding two StoreShelfView
 * children. The inflate overloads create the root, optionally attach it to a parent, and pass it
 * to bind, which finds monthlyShelf and then returnShelf by ID. If either is missing, the call
 * throws with that view's resource name, so a returned binding always has both shelves.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.main.store.widget.StoreShelfView;

public final class ViewStoreRecommendationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final StoreShelfView monthlyShelf;

  @NonNull
  public final StoreShelfView returnShelf;

  private ViewStoreRecommendationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull StoreShelfView monthlyShelf, @NonNull StoreShelfView returnShelf) {
    this.rootView = rootView;
    this.monthlyShelf = monthlyShelf;
    this.returnShelf = returnShelf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStoreRecommendationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStoreRecommendationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_store_recommendations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStoreRecommendationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.monthlyShelf;
      // ViewBindings.findChildViewById searches the root's descendants, so the root view itself is
      // never matched against this ID.
      StoreShelfView monthlyShelf = ViewBindings.findChildViewById(rootView, id);
      if (monthlyShelf == null) {
        break missingId;
      }

      id = R.id.returnShelf;
      StoreShelfView returnShelf = ViewBindings.findChildViewById(rootView, id);
      if (returnShelf == null) {
        break missingId;
      }

      return new ViewStoreRecommendationsBinding((ConstraintLayout) rootView, monthlyShelf,
          returnShelf);
    }
    // Reached only after a break, with id still holding the failed ID; for example, a layout with
    // monthlyShelf but no returnShelf gets a message naming returnShelf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
