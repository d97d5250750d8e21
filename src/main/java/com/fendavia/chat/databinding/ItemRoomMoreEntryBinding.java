/*
 * Wraps the views of the item_room_more_entry layout: a ConstraintLayout root with an icon, a
 * FrameLayout, two text views and a plain View. inflate builds the tree and passes its root to
 * bind. bind resolves five ids in order and either returns an instance holding all of them or
 * throws a NullPointerException naming the first one not found.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemRoomMoreEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final FrameLayout layoutSwitch;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvLabel;

  /**
   * Typed only as View, so any kind of view with this id satisfies the lookup.
   */
  @NonNull
  public final View viewKnob;

  private ItemRoomMoreEntryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull FrameLayout layoutSwitch, @NonNull TextView tvHint, @NonNull TextView tvLabel,
      @NonNull View viewKnob) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.layoutSwitch = layoutSwitch;
    this.tvHint = tvHint;
    this.tvLabel = tvLabel;
    this.viewKnob = viewKnob;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMoreEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMoreEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout params. The branch below attaches, and
    // a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.item_room_more_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMoreEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // With layoutSwitch present but viewKnob missing, all four earlier lookups pass and the block
    // is left with id at viewKnob.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutSwitch;
      // The lookup searches beneath the root, so it succeeds at any nesting depth. A view of
      // another type with this id throws ClassCastException.
      FrameLayout layoutSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwitch == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvLabel;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.viewKnob;
      View viewKnob = ViewBindings.findChildViewById(rootView, id);
      if (viewKnob == null) {
        break missingId;
      }

      return new ItemRoomMoreEntryBinding((ConstraintLayout) rootView, ivIcon, layoutSwitch, tvHint,
          tvLabel, viewKnob);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
