/*
 * Binds the layout_play_mini_icon layout, a FrameLayout root that holds a single MyImageView play
 * icon. Both inflate overloads pass the new root to bind. bind requires that one child and fails
 * with a NullPointerException naming it when it is absent.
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
import com.fendavia.ui.widget.myviews.MyImageView;

public final class LayoutPlayMiniIconBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MyImageView ivPlay;

  private LayoutPlayMiniIconBinding(@NonNull FrameLayout rootView, @NonNull MyImageView ivPlay) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayMiniIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null as parent means the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayMiniIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_play_mini_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayMiniIconBinding bind(@NonNull View rootView) {
    // Breaking out of the block leaves id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivPlay;
      // The lookup searches among rootView's descendants; a tree that lacks a view with the ivPlay
      // id yields null here, and the break then reports that id.
      MyImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      // rootView must really be a FrameLayout; any other type makes this cast throw
      // ClassCastException.
      return new LayoutPlayMiniIconBinding((FrameLayout) rootView, ivPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
