/*
 * Gives access to the ViewPager2 and RecyclerView of the view_profile_album layout after inflate
 * places that layout inside a required parent. bind runs on the parent, so getRoot returns the
 * parent passed in rather than a view created by the layout.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;

public final class ViewProfileAlbumBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ViewPager2 albumPager;

  @NonNull
  public final RecyclerView albumThumbnails;

  private ViewProfileAlbumBinding(@NonNull View rootView, @NonNull ViewPager2 albumPager,
      @NonNull RecyclerView albumThumbnails) {
    this.rootView = rootView;
    this.albumPager = albumPager;
    this.albumThumbnails = albumThumbnails;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewProfileAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked explicitly because the annotation does not stop a null at runtime, and
    // inflation needs a container to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    inflater.inflate(R.layout.view_profile_album, parent);
    // bind searches the parent after the inflater has attached the layout's views to it, so both
    // ids are looked up among the parent's children.
    return bind(parent);
  }

  @NonNull
  public static ViewProfileAlbumBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.albumPager;
      ViewPager2 albumPager = ViewBindings.findChildViewById(rootView, id);
      if (albumPager == null) {
        break missingId;
      }

      id = R.id.albumThumbnails;
      RecyclerView albumThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (albumThumbnails == null) {
        break missingId;
      }

      // The root is stored as a plain View, so bind accepts whatever container holds the two
      // views.
      return new ViewProfileAlbumBinding(rootView, albumPager, albumThumbnails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
