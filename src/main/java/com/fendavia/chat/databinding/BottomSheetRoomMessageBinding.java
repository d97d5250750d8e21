/*
 * Binds the bottom_sheet_room_message layout to nine fields: two LinearLayout chips, an EditText,
 * two ImageViews, two ConstraintLayouts, a LinearLayout and a RecyclerView. inflate creates the
 * tree and passes it to bind, which finds eight of the views as children of the root. The ninth,
 * layoutPanel, is the root view itself. So two fields, the private rootView and the public
 * layoutPanel, point to the same ConstraintLayout, and any change made through one also shows
 * through the other. A missing child makes bind throw a NullPointerException that names the first
 * absent id.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class BottomSheetRoomMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout chipGlobal;

  @NonNull
  public final LinearLayout chipRoom;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivEmojiDelete;

  @NonNull
  public final ConstraintLayout layoutEmojiPanel;

  /**
   * Holds the same object as rootView, so it is never looked up and can never trigger the
   * missing-view error.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutSend;

  @NonNull
  public final RecyclerView rvEmoji;

  private BottomSheetRoomMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout chipGlobal, @NonNull LinearLayout chipRoom,
      @NonNull EditText etMessage, @NonNull ImageView ivEmoji, @NonNull ImageView ivEmojiDelete,
      @NonNull ConstraintLayout layoutEmojiPanel, @NonNull ConstraintLayout layoutPanel,
      @NonNull LinearLayout layoutSend, @NonNull RecyclerView rvEmoji) {
    this.rootView = rootView;
    this.chipGlobal = chipGlobal;
    this.chipRoom = chipRoom;
    this.etMessage = etMessage;
    this.ivEmoji = ivEmoji;
    this.ivEmojiDelete = ivEmojiDelete;
    this.layoutEmojiPanel = layoutEmojiPanel;
    this.layoutPanel = layoutPanel;
    this.layoutSend = layoutSend;
    this.rvEmoji = rvEmoji;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetRoomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetRoomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching happens through the addView below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_room_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetRoomMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // There are nine fields but only eight lookups, because layoutPanel needs no search; a break
    // from any of those eight carries its id to the error below.
    missingId: {
      id = R.id.chipGlobal;
      // The generic lookup is cast on assignment, so a view with this id that is not a
      // LinearLayout fails with a ClassCastException rather than the missing-view error.
      LinearLayout chipGlobal = ViewBindings.findChildViewById(rootView, id);
      if (chipGlobal == null) {
        break missingId;
      }

      id = R.id.chipRoom;
      LinearLayout chipRoom = ViewBindings.findChildViewById(rootView, id);
      if (chipRoom == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.ivEmoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ivEmojiDelete;
      ImageView ivEmojiDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiDelete == null) {
        break missingId;
      }

      id = R.id.layoutEmojiPanel;
      ConstraintLayout layoutEmojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmojiPanel == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants and would not match the root's own
      // id, so the root itself is used for layoutPanel; this needs the root to be a
      // ConstraintLayout.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.layoutSend;
      LinearLayout layoutSend = ViewBindings.findChildViewById(rootView, id);
      if (layoutSend == null) {
        break missingId;
      }

      id = R.id.rvEmoji;
      RecyclerView rvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rvEmoji == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layoutPanel, so getRoot() and
      // layoutPanel return the same view.
      return new BottomSheetRoomMessageBinding((ConstraintLayout) rootView, chipGlobal, chipRoom,
          etMessage, ivEmoji, ivEmojiDelete, layoutEmojiPanel, layoutPanel, layoutSend, rvEmoji);
    }
    // Only a break leads here, so id names one of the eight looked-up views, never layoutPanel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
