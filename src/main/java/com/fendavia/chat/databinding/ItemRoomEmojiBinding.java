/*
 * Wraps an emoji item layout whose root is a single TextView, and exposes that one view both as
 * the root and as tvEmoji.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;

public final class ItemRoomEmojiBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvEmoji;

  private ItemRoomEmojiBinding(@NonNull TextView rootView, @NonNull TextView tvEmoji) {
    this.rootView = rootView;
    this.tvEmoji = tvEmoji;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomEmojiBinding bind(@NonNull View rootView) {
    // No child lookup happens here, so a null root is the only case rejected with a named message,
    // and the root's id is never checked.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvEmoji = (TextView) rootView;

    // Both fields refer to the same TextView instance; a root of any other type throws
    // ClassCastException at the earlier cast.
    return new ItemRoomEmojiBinding((TextView) rootView, tvEmoji);
  }
}
