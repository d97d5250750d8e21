/*
 * Binds item_profile_album_thumbnail, a ConstraintLayout pairing a thumbnail image with a
 * selection border view. bind resolves the border, then the image, and builds the binding only
 * when both exist. Otherwise it throws with the first missing id's resource name.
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
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyView;

public final class ItemProfileAlbumThumbnailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain MyView, held apart from thumbnailImage, so the two are changed through separate
   * references.
   */
  @NonNull
  public final MyView selectionBorder;

  @NonNull
  public final MyImageView thumbnailImage;

  private ItemProfileAlbumThumbnailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyView selectionBorder, @NonNull MyImageView thumbnailImage) {
    this.rootView = rootView;
    this.selectionBorder = selectionBorder;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileAlbumThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileAlbumThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout params; an explicit addView
    // follows when requested, and it throws on a null parent.
    View root = inflater.inflate(R.layout.item_profile_album_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileAlbumThumbnailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With selectionBorder missing, id is R.id.selectionBorder at the break and thumbnailImage is
    // never searched.
    missingId: {
      id = R.id.selectionBorder;
      MyView selectionBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectionBorder == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      MyImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Throws ClassCastException here if the inflated or passed root is not a ConstraintLayout.
      return new ItemProfileAlbumThumbnailBinding((ConstraintLayout) rootView, selectionBorder,
          thumbnailImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
