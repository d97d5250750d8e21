/*
 * Wraps a layout whose root is itself a RecyclerView and exposes that one view both as the root
 * and as rvUser. inflate builds the view and hands it to bind, which looks up no children.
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

public final class ItemRoomSharePageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvUser;

  private ItemRoomSharePageBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvUser) {
    this.rootView = rootView;
    this.rvUser = rvUser;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomSharePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomSharePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so it is added to parent only once. A true
    // attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_room_share_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomSharePageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rvUser and the root are the same object. The cast throws ClassCastException if the view
    // given is not a RecyclerView.
    RecyclerView rvUser = (RecyclerView) rootView;

    return new ItemRoomSharePageBinding((RecyclerView) rootView, rvUser);
  }
}
