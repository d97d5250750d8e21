/*
 * Gathers the views of the dialog_room_admin layout into typed final fields: a search field with
 * back and search icons, an empty-state layout, a progress bar, a RecyclerView, two titles and a
 * divider. inflate creates the tree and delegates to bind. bind looks up nine children by id and
 * takes the panel from the root itself. Every field is set once in the private constructor, and no
 * other state is kept.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyEditText;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomAdminBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MyEditText etSearch;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvAdmin;

  @NonNull
  public final MyTextView tvInviteTitle;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  private DialogRoomAdminBinding(@NonNull ConstraintLayout rootView, @NonNull MyEditText etSearch,
      @NonNull ImageView ivBack, @NonNull ImageView ivSearch, @NonNull LinearLayout layoutEmpty,
      @NonNull ConstraintLayout layoutPanel, @NonNull ProgressBar progressLoading,
      @NonNull RecyclerView rvAdmin, @NonNull MyTextView tvInviteTitle,
      @NonNull MyTextView tvTitle, @NonNull View viewDividerTop) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.layoutEmpty = layoutEmpty;
    this.layoutPanel = layoutPanel;
    this.progressLoading = progressLoading;
    this.rvAdmin = rvAdmin;
    this.tvInviteTitle = tvInviteTitle;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout params are not built from any container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is asked for, so the value returned is the layout root
    // and not the parent. The parent, if given, still shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_room_admin, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomAdminBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.etSearch;
      MyEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      // The panel is the layout root, and findChildViewById looks only among the root's children.
      // So the panel is cast straight from rootView with no id check. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the later lookups run.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvAdmin;
      RecyclerView rvAdmin = ViewBindings.findChildViewById(rootView, id);
      if (rvAdmin == null) {
        break missingId;
      }

      id = R.id.tvInviteTitle;
      MyTextView tvInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTitle == null) {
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

      // rootView and layoutPanel get the same reference, so getRoot() and layoutPanel are the same
      // view.
      return new DialogRoomAdminBinding((ConstraintLayout) rootView, etSearch, ivBack, ivSearch,
          layoutEmpty, layoutPanel, progressLoading, rvAdmin, tvInviteTitle, tvTitle,
          viewDividerTop);
    }
    // The exception names only the first missing id in lookup order. For example, with both
    // rvAdmin and tvTitle absent, the message ends in id/rvAdmin.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
