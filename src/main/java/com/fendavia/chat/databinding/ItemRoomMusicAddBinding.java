/*
 * Inflates or wraps the item_room_music_add layout, a ConstraintLayout holding three MyTextViews,
 * and exposes them as fields. Inflation always goes through bind, which looks each view up under
 * the root in a fixed order and builds the holder only if all three are found.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMusicAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyTextView tvAdd;

  @NonNull
  public final MyTextView tvSubtitle;

  @NonNull
  public final MyTextView tvTitle;

  private ItemRoomMusicAddBinding(@NonNull ConstraintLayout rootView, @NonNull MyTextView tvAdd,
      @NonNull MyTextView tvSubtitle, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.tvAdd = tvAdd;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMusicAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMusicAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns this layout's root; parent, when
    // present, only shapes its layout params.
    View root = inflater.inflate(R.layout.item_room_music_add, parent, false);
    // parent must be non-null here, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMusicAddBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    missingId: {
      // Lookups run tvAdd, tvSubtitle, tvTitle; the first one absent stops the block, so only that
      // id is reported even if later ones are absent too.
      id = R.id.tvAdd;
      MyTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      MyTextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout, the root of this layout.
      return new ItemRoomMusicAddBinding((ConstraintLayout) rootView, tvAdd, tvSubtitle, tvTitle);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
