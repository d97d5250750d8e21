/*
 * Binds one card of the large playlist row: a ConstraintLayout with a corner-mark image, a cover
 * image and a name text. It can be inflated alone, but ItemPlaylistLargeBinding also calls bind on
 * card views already in its hierarchy, so bind only searches and never inflates.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemPlaylistLargeCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCornerMark;

  @NonNull
  public final MyImageView ivCover;

  @NonNull
  public final MyTextView tvName;

  private ItemPlaylistLargeCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCornerMark, @NonNull MyImageView ivCover, @NonNull MyTextView tvName) {
    this.rootView = rootView;
    this.ivCornerMark = ivCornerMark;
    this.ivCover = ivCover;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistLargeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistLargeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent supplying layout params; attaching is a separate addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_playlist_large_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistLargeCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Searches ivCornerMark, ivCover and tvName in that order; for example, with ivCover absent
    // the exception names ivCover even if tvName is absent too.
    missingId: {
      id = R.id.ivCornerMark;
      ImageView ivCornerMark = ViewBindings.findChildViewById(rootView, id);
      if (ivCornerMark == null) {
        break missingId;
      }

      id = R.id.ivCover;
      MyImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvName;
      MyTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the card's root is not a ConstraintLayout, including
      // when a caller passes the wrong container.
      return new ItemPlaylistLargeCardBinding((ConstraintLayout) rootView, ivCornerMark, ivCover,
          tvName);
    }
    // Converts the failing int id to its resource name so the NullPointerException message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
