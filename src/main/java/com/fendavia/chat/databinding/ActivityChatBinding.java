/*
 * Holds typed references to the views of the activity_chat layout. Both inflate methods inflate
 * that layout and pass its root to bind. bind looks up the one required child by id and throws if
 * it is absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fendavia.chat.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Child found by R.id.layoutChatContainer under the root.
   */
  @NonNull
  public final FrameLayout layoutChatContainer;

  private ActivityChatBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutChatContainer) {
    this.rootView = rootView;
    this.layoutChatContainer = layoutChatContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than parent, which bind
    // needs; attachToParent true needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump to the error with id still holding the missing
    // view's id.
    missingId: {
      id = R.id.layoutChatContainer;
      FrameLayout layoutChatContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatContainer == null) {
        break missingId;
      }

      // The root view itself is cast to FrameLayout, so a layout with another root type throws
      // ClassCastException.
      return new ActivityChatBinding((FrameLayout) rootView, layoutChatContainer);
    }
    // Turns the numeric id into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
