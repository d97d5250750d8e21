/*
 * Holds typed references to the views of the dialog_room_music_playlist layout resource. Its root
 * is a ConstraintLayout, and its children include a RecyclerView, an inner ConstraintLayout, text
 * views, two ImageViews and a plain View. Both inflate overloads hand the inflated root to bind,
 * which looks up eight children by id and constructs the binding only when every one is present.
 * The fields are final, so the views a binding refers to cannot change after construction.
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

public final class DialogRoomMusicPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind assigns the view with this id to a MyTextView variable, so the layout element must be of
   * that type or a ClassCastException follows.
   */
  @NonNull
  public final MyTextView btnAddFromPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * A child ConstraintLayout found by id, distinct from the root; layoutPanel below is the root.
   */
  @NonNull
  public final ConstraintLayout layoutEmpty;

  /**
   * The same object as rootView, filled in bind by casting the root.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final MyTextView tvAdd;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  private DialogRoomMusicPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull MyTextView btnAddFromPhone, @NonNull ImageView ivBack, @NonNull ImageView ivEmpty,
      @NonNull ConstraintLayout layoutEmpty, @NonNull ConstraintLayout layoutPanel,
      @NonNull RecyclerView rvMusic, @NonNull MyTextView tvAdd, @NonNull MyTextView tvTitle,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.btnAddFromPhone = btnAddFromPhone;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.layoutEmpty = layoutEmpty;
    this.layoutPanel = layoutPanel;
    this.rvMusic = rvMusic;
    this.tvAdd = tvAdd;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomMusicPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomMusicPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the new root rather than the parent; layout params still
    // come from a non-null parent. The manual addView then requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_room_music_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomMusicPlaylistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Each lookup stores its id first, so after a break id still holds the failed one. If rvMusic
    // is missing, the lookups before it succeed, those after never run, and the message names
    // rvMusic.
    missingId: {
      id = R.id.btnAddFromPhone;
      MyTextView btnAddFromPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFromPhone == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      ConstraintLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // This is assigned between lookups but can fail only as a cast, never through break, because
      // it uses the root rather than searching for a child.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.rvMusic;
      RecyclerView rvMusic = ViewBindings.findChildViewById(rootView, id);
      if (rvMusic == null) {
        break missingId;
      }

      id = R.id.tvAdd;
      MyTextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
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

      return new DialogRoomMusicPlaylistBinding((ConstraintLayout) rootView, btnAddFromPhone, ivBack,
          ivEmpty, layoutEmpty, layoutPanel, rvMusic, tvAdd, tvTitle, viewDividerTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
