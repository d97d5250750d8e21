/*
 * Wraps the view_room_mic_wave layout, whose root is itself a MicWaveView with no bound children,
 * so the binding holds only that root. Both inflate overloads build the view and pass it to bind,
 * which rejects null and casts.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fendavia.chat.R;
import com.fendavia.room.widget.mic.MicWaveView;

public final class ViewRoomMicWaveBinding implements ViewBinding {
  @NonNull
  private final MicWaveView rootView;

  private ViewRoomMicWaveBinding(@NonNull MicWaveView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MicWaveView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRoomMicWaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRoomMicWaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_room_mic_wave, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRoomMicWaveBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast throws ClassCastException if the view is not a MicWaveView; no child lookup is
    // needed because the root is the only bound view.
    return new ViewRoomMicWaveBinding((MicWaveView) rootView);
  }
}
