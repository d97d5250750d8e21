/*
 * Binds the room mic-queue dialog layout to typed fields. inflate builds the tree from
 * R.layout.dialog_room_mic_queue and gives its root to bind. bind looks up the back icon, refresh
 * layout, queue RecyclerView, two text views and a divider, uses the root itself as layoutPanel,
 * and hands all of them to the private constructor. A missing view makes bind throw, naming the
 * first ID not found in lookup order.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomMicQueueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvQueue;

  @NonNull
  public final MyTextView tvRemoveAll;

  @NonNull
  public final MyTextView tvTitle;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewDividerTop;

  private DialogRoomMicQueueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout layoutPanel, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvQueue, @NonNull MyTextView tvRemoveAll, @NonNull MyTextView tvTitle,
      @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutPanel = layoutPanel;
    this.refreshLayout = refreshLayout;
    this.rvQueue = rvQueue;
    this.tvRemoveAll = tvRemoveAll;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomMicQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomMicQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and attaches manually below, so the result is always the layout root that
    // is passed to bind.
    View root = inflater.inflate(R.layout.dialog_room_mic_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomMicQueueBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run ivBack, refreshLayout, rvQueue, tvRemoveAll, tvTitle, then viewDividerTop. The
    // first null breaks out with id naming that view.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // layoutPanel is the root, so it needs no lookup; getRoot and this field return the same
      // ConstraintLayout.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvQueue;
      RecyclerView rvQueue = ViewBindings.findChildViewById(rootView, id);
      if (rvQueue == null) {
        break missingId;
      }

      id = R.id.tvRemoveAll;
      MyTextView tvRemoveAll = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveAll == null) {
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

      return new DialogRoomMicQueueBinding((ConstraintLayout) rootView, ivBack, layoutPanel,
          refreshLayout, rvQueue, tvRemoveAll, tvTitle, viewDividerTop);
    }
    // Resolves the missing ID to its name for the NullPointerException message, so the failure
    // points at the absent view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
