/*
 * Wraps the dialog_room_more layout resource so callers get typed references to its root and its
 * list instead of repeated id lookups. Both inflate overloads end in bind, which finds the list
 * and only then builds the instance, so no binding exists with a missing view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class DialogRoomMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the root LinearLayout itself. bind fills it by a cast, not a lookup, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout layoutPanel;

  @NonNull
  public final RecyclerView rvMore;

  private DialogRoomMoreBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutPanel, @NonNull RecyclerView rvMore) {
    this.rootView = rootView;
    this.layoutPanel = layoutPanel;
    this.rvMore = rvMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes inflate return the new root; with true it would return the
    // parent. A given parent still supplies the root's layout params. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_room_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomMoreBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      LinearLayout layoutPanel = (LinearLayout) rootView;

      id = R.id.rvMore;
      RecyclerView rvMore = ViewBindings.findChildViewById(rootView, id);
      if (rvMore == null) {
        break missingId;
      }

      return new DialogRoomMoreBinding((LinearLayout) rootView, layoutPanel, rvMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
