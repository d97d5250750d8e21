/*
 * Wraps the item_relation_page layout, which is a single RecyclerView. That view is both the root
 * and the rvUsers field, so the two references are the same object. Both inflate overloads end in
 * bind, which only null-checks and casts.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;

public final class ItemRelationPageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvUsers;

  private ItemRelationPageBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvUsers) {
    this.rootView = rootView;
    this.rvUsers = rvUsers;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelationPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelationPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_relation_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelationPageBinding bind(@NonNull View rootView) {
    // @NonNull is not checked at run time, so this test turns a null argument into a
    // NullPointerException that names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView rvUsers = (RecyclerView) rootView;

    return new ItemRelationPageBinding((RecyclerView) rootView, rvUsers);
  }
}
