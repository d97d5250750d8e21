/*
 * Wraps the dialog_room_im_conversation layout in one object of typed final references: a back
 * icon, a title, a divider, an inner panel and a container frame. inflate builds the tree and
 * calls bind. bind finds five children by id, fails on the first absent one, and casts the root to
 * FrameLayout. The private constructor fills every field once.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomImConversationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout layoutImContainer;

  @NonNull
  public final ConstraintLayout layoutImPanel;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  private DialogRoomImConversationBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull FrameLayout layoutImContainer, @NonNull ConstraintLayout layoutImPanel,
      @NonNull MyTextView tvTitle, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutImContainer = layoutImContainer;
    this.layoutImPanel = layoutImPanel;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomImConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomImConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false builds matching layout params, but the inflater still returns
    // the layout root, not the parent.
    View root = inflater.inflate(R.layout.dialog_room_im_conversation, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomImConversationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutImContainer;
      FrameLayout layoutImContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutImContainer == null) {
        break missingId;
      }

      id = R.id.layoutImPanel;
      // The inferred ConstraintLayout type is enforced by a cast at this assignment, so a
      // different view type under this id throws ClassCastException.
      ConstraintLayout layoutImPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutImPanel == null) {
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

      // Reached only when all five lookups succeed. The cast requires the layout's top element to
      // be a FrameLayout.
      return new DialogRoomImConversationBinding((FrameLayout) rootView, ivBack, layoutImContainer,
          layoutImPanel, tvTitle, viewDividerTop);
    }
    // Names only the first missing view in lookup order. For example, with ivBack and tvTitle both
    // absent, the message ends in id/ivBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
