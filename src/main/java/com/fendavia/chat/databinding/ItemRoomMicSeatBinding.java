/*
 * Wraps the views of the item_room_mic_seat layout, whose ConstraintLayout root holds an
 * AvatarFrameView, two images, a LinearLayout, a Space, a ViewStub and four text views. inflate
 * builds that tree and passes the root to bind. bind resolves ten ids in a fixed order and builds
 * the instance only when all are present; otherwise it throws a NullPointerException naming the
 * first missing id. stubWave is looked up by id like the rest, so bind expects the stub not yet
 * inflated, which holds when bind is called from inflate.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class ItemRoomMicSeatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarFrameView frameSeat;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivSeat;

  @NonNull
  public final LinearLayout layoutCharm;

  @NonNull
  public final Space spaceSeatRow;

  /**
   * Holds the stub itself. Once the stub is inflated it leaves the view tree, and this field still
   * points at the detached stub rather than at the view that replaced it.
   */
  @NonNull
  public final ViewStub stubWave;

  @NonNull
  public final MyTextView tvCharm;

  @NonNull
  public final MyTextView tvSeatIndex;

  @NonNull
  public final MyTextView tvSeatName;

  /**
   * A plain TextView, unlike the three MyTextView fields beside it, so its lookup accepts any
   * TextView.
   */
  @NonNull
  public final TextView tvSeatNo;

  private ItemRoomMicSeatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarFrameView frameSeat, @NonNull ImageView ivMute, @NonNull ImageView ivSeat,
      @NonNull LinearLayout layoutCharm, @NonNull Space spaceSeatRow, @NonNull ViewStub stubWave,
      @NonNull MyTextView tvCharm, @NonNull MyTextView tvSeatIndex, @NonNull MyTextView tvSeatName,
      @NonNull TextView tvSeatNo) {
    this.rootView = rootView;
    this.frameSeat = frameSeat;
    this.ivMute = ivMute;
    this.ivSeat = ivSeat;
    this.layoutCharm = layoutCharm;
    this.spaceSeatRow = spaceSeatRow;
    this.stubWave = stubWave;
    this.tvCharm = tvCharm;
    this.tvSeatIndex = tvSeatIndex;
    this.tvSeatName = tvSeatName;
    this.tvSeatNo = tvSeatNo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomMicSeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomMicSeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only lends layout params. Attaching is done next
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_room_mic_seat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomMicSeatBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first missing view.
    int id;
    // Lookups follow the field order. If ivMute and tvCharm are both absent, id stops at ivMute
    // and the rest are skipped.
    missingId: {
      id = R.id.frameSeat;
      AvatarFrameView frameSeat = ViewBindings.findChildViewById(rootView, id);
      if (frameSeat == null) {
        break missingId;
      }

      id = R.id.ivMute;
      ImageView ivMute = ViewBindings.findChildViewById(rootView, id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.ivSeat;
      ImageView ivSeat = ViewBindings.findChildViewById(rootView, id);
      if (ivSeat == null) {
        break missingId;
      }

      id = R.id.layoutCharm;
      LinearLayout layoutCharm = ViewBindings.findChildViewById(rootView, id);
      if (layoutCharm == null) {
        break missingId;
      }

      id = R.id.spaceSeatRow;
      Space spaceSeatRow = ViewBindings.findChildViewById(rootView, id);
      if (spaceSeatRow == null) {
        break missingId;
      }

      id = R.id.stubWave;
      ViewStub stubWave = ViewBindings.findChildViewById(rootView, id);
      if (stubWave == null) {
        break missingId;
      }

      id = R.id.tvCharm;
      MyTextView tvCharm = ViewBindings.findChildViewById(rootView, id);
      if (tvCharm == null) {
        break missingId;
      }

      id = R.id.tvSeatIndex;
      MyTextView tvSeatIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatIndex == null) {
        break missingId;
      }

      id = R.id.tvSeatName;
      MyTextView tvSeatName = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatName == null) {
        break missingId;
      }

      id = R.id.tvSeatNo;
      TextView tvSeatNo = ViewBindings.findChildViewById(rootView, id);
      if (tvSeatNo == null) {
        break missingId;
      }

      // Reached only when all ten views are found. The cast to ConstraintLayout comes last and
      // throws ClassCastException for any other root type.
      return new ItemRoomMicSeatBinding((ConstraintLayout) rootView, frameSeat, ivMute, ivSeat,
          layoutCharm, spaceSeatRow, stubWave, tvCharm, tvSeatIndex, tvSeatName, tvSeatNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
