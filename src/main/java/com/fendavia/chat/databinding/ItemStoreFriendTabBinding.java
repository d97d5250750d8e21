/*
 * Wraps a layout made only of a MyTextView root, with no child fields. inflate creates the view
 * and bind checks it for null and casts it.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemStoreFriendTabBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  private ItemStoreFriendTabBinding(@NonNull MyTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStoreFriendTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStoreFriendTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, then added by addView when attachToParent is true. That
    // call needs a non-null parent.
    View root = inflater.inflate(R.layout.item_store_friend_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStoreFriendTabBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException naming rootView, despite the non-null
    // annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view that is not a MyTextView throws ClassCastException here.
    return new ItemStoreFriendTabBinding((MyTextView) rootView);
  }
}
