/*
 * Wraps the item_playlist_header layout, whose root is itself the title text view, so no child
 * lookup is needed; inflate creates the view and bind only checks and casts it.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemPlaylistHeaderBinding implements ViewBinding {
  @NonNull
  private final MyTextView rootView;

  /**
   * Same object as rootView, so getRoot and tvTitle return one view.
   */
  @NonNull
  public final MyTextView tvTitle;

  private ItemPlaylistHeaderBinding(@NonNull MyTextView rootView, @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlaylistHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlaylistHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_playlist_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlaylistHeaderBinding bind(@NonNull View rootView) {
    // With no lookup that can fail, null is the only error bind checks; the cast below throws
    // ClassCastException for a root that is not a MyTextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MyTextView tvTitle = (MyTextView) rootView;

    return new ItemPlaylistHeaderBinding((MyTextView) rootView, tvTitle);
  }
}
