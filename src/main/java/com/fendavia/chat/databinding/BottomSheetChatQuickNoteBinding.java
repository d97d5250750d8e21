/*
 * Binds the bottom_sheet_chat_quick_note layout to five fields: an EditText, a nested
 * ConstraintLayout and three TextViews, all under a ConstraintLayout root. inflate creates the
 * view tree and passes it to bind, and bind can also be called on a tree inflated another way.
 * bind finds each child in a fixed order and only builds the binding once all five are found.
 * Otherwise it throws and names the first id it could not find.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class BottomSheetChatQuickNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etNote;

  /**
   * This is a second ConstraintLayout inside the root, separate from rootView, which getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout layoutInput;

  @NonNull
  public final TextView tvCounter;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  private BottomSheetChatQuickNoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etNote, @NonNull ConstraintLayout layoutInput, @NonNull TextView tvCounter,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etNote = etNote;
    this.layoutInput = layoutInput;
    this.tvCounter = tvCounter;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetChatQuickNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and has no parent layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetChatQuickNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attach stays off; the addView below attaches the
    // view only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_chat_quick_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetChatQuickNoteBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Example: if only tvSave is missing, etNote, layoutInput and tvCounter are found first, then
    // the break leaves id at R.id.tvSave, which is the id the error names.
    missingId: {
      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      // The lookup searches only the root's descendants, so this id must be on a child container,
      // not on the root, even though both are ConstraintLayouts.
      ConstraintLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.tvCounter;
      TextView tvCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvCounter == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast of rootView assumes the layout's top element is a ConstraintLayout; any other
      // type throws here.
      return new BottomSheetChatQuickNoteBinding((ConstraintLayout) rootView, etNote, layoutInput,
          tvCounter, tvSave, tvTitle);
    }
    // Only a break leads here, so id is always the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
