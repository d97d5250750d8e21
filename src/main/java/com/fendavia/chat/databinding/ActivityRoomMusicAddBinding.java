/*
 * Binds the activity_room_music_add layout. inflate inflates it without attaching and passes the
 * root to bind. bind looks up five views in order and either builds the instance or throws
 * NullPointerException naming the first id that found nothing. Two fields use the custom
 * MyTextView class, so a view of another class under those ids makes bind fail with
 * ClassCastException.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ActivityRoomMusicAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final MyTextView tvEmpty;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  /**
   * Private; instances come only from bind, which has already checked every argument for null.
   */
  private ActivityRoomMusicAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvMusic, @NonNull MyTextView tvEmpty,
      @NonNull MyTextView tvTitle, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvMusic = rvMusic;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoomMusicAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoomMusicAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root, which bind casts to
    // ConstraintLayout; attaching happens just below when requested.
    View root = inflater.inflate(R.layout.activity_room_music_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoomMusicAddBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // findChildViewById searches below rootView, so the root's own id is never matched.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvMusic;
      RecyclerView rvMusic = ViewBindings.findChildViewById(rootView, id);
      if (rvMusic == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      MyTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDividerTop;
      View viewDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTop == null) {
        break missingId;
      }

      return new ActivityRoomMusicAddBinding((ConstraintLayout) rootView, ivBack, rvMusic, tvEmpty,
          tvTitle, viewDividerTop);
    }
    // id still holds the value set before the failed lookup, for example R.id.tvEmpty when only
    // that view is absent, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
