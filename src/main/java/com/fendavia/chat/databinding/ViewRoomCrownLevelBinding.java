/*
 * Binds the views of the view_room_crown_level layout: the arrow and crown images, the
 * gradient-colored level text, the progress text and the divider. inflate attaches the layout to a
 * required parent and passes that parent to bind, so the parent is the binding's root and getRoot
 * returns it. bind checks the five ids in field order and throws, naming the first one not found.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class ViewRoomCrownLevelBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivCrown;

  @NonNull
  public final MyTextViewGradientColor tvLevel;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final View viewDivider;

  private ViewRoomCrownLevelBinding(@NonNull View rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivCrown, @NonNull MyTextViewGradientColor tvLevel,
      @NonNull TextView tvProgress, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivCrown = ivCrown;
    this.tvLevel = tvLevel;
    this.tvProgress = tvProgress;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomCrownLevelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check is explicit because the annotation alone would let a null reach the inflater;
    // the message names the parameter.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    inflater.inflate(R.layout.view_room_crown_level, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewRoomCrownLevelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCrown;
      ImageView ivCrown = ViewBindings.findChildViewById(rootView, id);
      if (ivCrown == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      MyTextViewGradientColor tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      // This lookup is typed as plain View, so it accepts any view class carrying the id and can
      // fail only by absence, never by ClassCastException.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ViewRoomCrownLevelBinding(rootView, ivArrow, ivCrown, tvLevel, tvProgress,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the full resource name resolved from id; for example, when only
    // viewDivider is absent, it names the divider.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
