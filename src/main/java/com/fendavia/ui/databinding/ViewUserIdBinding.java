/*
 * Gives typed access to the view_user_id layout: an id TextView and two ImageViews, ivCopy and
 * ivPrettyNumber, under a ConstraintLayout root. inflate creates the layout and sends it to bind.
 * bind finds the three children in order and returns the binding, or throws a NullPointerException
 * carrying the resource name of the first missing child.
 */
package com.fendavia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.ui.R;

public final class ViewUserIdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivPrettyNumber;

  @NonNull
  public final TextView tvId;

  private ViewUserIdBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCopy,
      @NonNull ImageView ivPrettyNumber, @NonNull TextView tvId) {
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivPrettyNumber = ivPrettyNumber;
    this.tvId = tvId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUserIdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewUserIdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root. attachToParent true
    // then adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.view_user_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUserIdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivCopy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.ivPrettyNumber;
      ImageView ivPrettyNumber = ViewBindings.findChildViewById(rootView, id);
      if (ivPrettyNumber == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      return new ViewUserIdBinding((ConstraintLayout) rootView, ivCopy, ivPrettyNumber, tvId);
    }
    // This line is reached only through a break, when id holds the first missing child's id. The
    // name lookup gives a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
