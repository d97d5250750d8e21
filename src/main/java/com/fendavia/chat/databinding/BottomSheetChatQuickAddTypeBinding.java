/*
 * Binds the bottom_sheet_chat_quick_add_type layout, a ConstraintLayout root with a divider and
 * three TextViews, to final fields. inflate builds the layout and always finishes by calling bind,
 * so a caller that inflated the tree another way can call bind directly and gets the same checks.
 * bind looks the views up one at a time and stops at the first missing one. A returned binding
 * therefore has every field set, and getRoot gives back the same view that bind received.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class BottomSheetChatQuickAddTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView tvAddImage;

  @NonNull
  public final TextView tvAddText;

  @NonNull
  public final TextView tvCancel;

  private BottomSheetChatQuickAddTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull TextView tvAddImage, @NonNull TextView tvAddText,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.divider = divider;
    this.tvAddImage = tvAddImage;
    this.tvAddText = tvAddText;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChatQuickAddTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is left detached,
    // which suits callers that attach it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChatQuickAddTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attach off, and then calling addView, keeps the parent's
    // layout params in either case; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_chat_quick_add_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChatQuickAddTypeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The lookup order fixes which id is reported: if tvAddText and tvCancel are both missing, the
    // message names tvAddText, because id still holds its value at the break.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.tvAddImage;
      TextView tvAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImage == null) {
        break missingId;
      }

      id = R.id.tvAddText;
      TextView tvAddText = ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's top element is a ConstraintLayout, the type that
      // getRoot declares.
      return new BottomSheetChatQuickAddTypeBinding((ConstraintLayout) rootView, divider,
          tvAddImage, tvAddText, tvCancel);
    }
    // Only a break reaches this point, so id holds the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
