/*
 * Holds typed references to the views of the dialog_room_music_player layout resource: a root
 * MyConstraintLayout, eight ImageViews, a SeekBar and a MyTextView. Callers use either inflate
 * overload, which delegates to bind. bind resolves each child by id in a fixed order and calls the
 * private constructor only after all ten lookups succeed. Every field is final and set once, so a
 * binding keeps referring to the view tree it was built from.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomMusicPlayerBinding implements ViewBinding {
  /**
   * The root of the inflated layout, kept private and reached through getRoot.
   */
  @NonNull
  private final MyConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMode;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivPlaylist;

  @NonNull
  public final ImageView ivPrev;

  @NonNull
  public final ImageView ivVolumeMute;

  @NonNull
  public final ImageView ivVolumeUp;

  /**
   * This is not a child lookup: bind casts the root to fill it, so it is the same view getRoot
   * returns.
   */
  @NonNull
  public final MyConstraintLayout layoutPanel;

  @NonNull
  public final SeekBar seekVolume;

  @NonNull
  public final MyTextView tvTitle;

  private DialogRoomMusicPlayerBinding(@NonNull MyConstraintLayout rootView,
      @NonNull ImageView ivClose, @NonNull ImageView ivMode, @NonNull ImageView ivNext,
      @NonNull ImageView ivPlayPause, @NonNull ImageView ivPlaylist, @NonNull ImageView ivPrev,
      @NonNull ImageView ivVolumeMute, @NonNull ImageView ivVolumeUp,
      @NonNull MyConstraintLayout layoutPanel, @NonNull SeekBar seekVolume,
      @NonNull MyTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivMode = ivMode;
    this.ivNext = ivNext;
    this.ivPlayPause = ivPlayPause;
    this.ivPlaylist = ivPlaylist;
    this.ivPrev = ivPrev;
    this.ivVolumeMute = ivVolumeMute;
    this.ivVolumeUp = ivVolumeUp;
    this.layoutPanel = layoutPanel;
    this.seekVolume = seekVolume;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MyConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomMusicPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomMusicPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value while still letting a non-null
    // parent supply layout params. Attachment happens afterwards by hand, which needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_room_music_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomMusicPlayerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Ids are resolved in field order, and id is overwritten before each lookup, so on failure it
    // names the first missing view. With ivMode and tvTitle both absent, the message names ivMode
    // and the later lookups never run.
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivMode;
      ImageView ivMode = ViewBindings.findChildViewById(rootView, id);
      if (ivMode == null) {
        break missingId;
      }

      id = R.id.ivNext;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivPlayPause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ivPlaylist;
      ImageView ivPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylist == null) {
        break missingId;
      }

      id = R.id.ivPrev;
      ImageView ivPrev = ViewBindings.findChildViewById(rootView, id);
      if (ivPrev == null) {
        break missingId;
      }

      id = R.id.ivVolumeMute;
      ImageView ivVolumeMute = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeMute == null) {
        break missingId;
      }

      id = R.id.ivVolumeUp;
      ImageView ivVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeUp == null) {
        break missingId;
      }

      // This is a cast of the root itself. A root that is not a MyConstraintLayout throws
      // ClassCastException here, not the missing-view error below.
      MyConstraintLayout layoutPanel = (MyConstraintLayout) rootView;

      id = R.id.seekVolume;
      SeekBar seekVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekVolume == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogRoomMusicPlayerBinding((MyConstraintLayout) rootView, ivClose, ivMode,
          ivNext, ivPlayPause, ivPlaylist, ivPrev, ivVolumeMute, ivVolumeUp, layoutPanel,
          seekVolume, tvTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, for
    // example package:id/seekVolume, so the thrown message says which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
