/*
 * Wraps the include_chat_sound layout, a LinearLayout root holding two views bound by id. inflate
 * creates the tree, and bind looks up both views, either building the binding or throwing with the
 * name of the missing id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class IncludeChatSoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSoundPlay;

  @NonNull
  public final TextView tvSoundDuration;

  private IncludeChatSoundBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSoundPlay,
      @NonNull TextView tvSoundDuration) {
    this.rootView = rootView;
    this.ivSoundPlay = ivSoundPlay;
    this.tvSoundDuration = tvSoundDuration;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeChatSoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root itself is returned, while a non-null parent still supplies
    // its layout params; parent is required only when attachToParent is true.
    View root = inflater.inflate(R.layout.include_chat_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatSoundBinding bind(@NonNull View rootView) {
    int id;
    // ivSoundPlay is checked first, so a layout lacking both views reports only ivSoundPlay.
    missingId: {
      id = R.id.ivSoundPlay;
      ImageView ivSoundPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundPlay == null) {
        break missingId;
      }

      id = R.id.tvSoundDuration;
      TextView tvSoundDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundDuration == null) {
        break missingId;
      }

      // Needs the layout root to be a LinearLayout, otherwise the cast throws ClassCastException.
      return new IncludeChatSoundBinding((LinearLayout) rootView, ivSoundPlay, tvSoundDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
