/*
 * Binds the lucky-bag record dialog layout to typed fields; its ConstraintLayout root contains,
 * among others, a RecyclerView, a ProgressBar and two MyTextViews. inflate builds the tree and
 * hands its root to bind. bind looks up each child by ID in field order, reuses the root as
 * layoutPanel, and passes everything to the private constructor. Any missing view makes bind throw
 * with that view's resource name, so a returned binding always has all ten public view fields set.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class DialogRoomLuckyBagRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final FrameLayout layoutBack;

  @NonNull
  public final MyConstraintLayout layoutCard;

  /**
   * Holds the root view itself, assigned in bind without a lookup.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvRecord;

  @NonNull
  public final MyTextView tvEmpty;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final MyView viewBorderBottomMask;

  @NonNull
  public final MyView viewBottomFill;

  /**
   * Private; bind is the only caller and has already rejected null arguments.
   */
  private DialogRoomLuckyBagRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBg, @NonNull FrameLayout layoutBack,
      @NonNull MyConstraintLayout layoutCard, @NonNull ConstraintLayout layoutPanel,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvRecord,
      @NonNull MyTextView tvEmpty, @NonNull MyTextView tvTitle,
      @NonNull MyView viewBorderBottomMask, @NonNull MyView viewBottomFill) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.layoutBack = layoutBack;
    this.layoutCard = layoutCard;
    this.layoutPanel = layoutPanel;
    this.progressLoading = progressLoading;
    this.rvRecord = rvRecord;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
    this.viewBorderBottomMask = viewBorderBottomMask;
    this.viewBottomFill = viewBottomFill;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so no LayoutParams are derived and nothing is attached.
   */
  @NonNull
  public static DialogRoomLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomLuckyBagRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false so that the returned view is the layout root, which bind
    // needs. Attaching happens below when requested.
    View root = inflater.inflate(R.layout.dialog_room_lucky_bag_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomLuckyBagRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw after this block, leaving id set to the missing view.
    // For example, if layoutCard and rvRecord are both absent, layoutCard is reported because it
    // is looked up first.
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.layoutBack;
      FrameLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      MyConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      // Not looked up: the panel is the root, cast here with no null check because rootView is
      // non-null.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvRecord;
      RecyclerView rvRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvRecord == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      MyTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      MyTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBorderBottomMask;
      MyView viewBorderBottomMask = ViewBindings.findChildViewById(rootView, id);
      if (viewBorderBottomMask == null) {
        break missingId;
      }

      id = R.id.viewBottomFill;
      MyView viewBottomFill = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomFill == null) {
        break missingId;
      }

      // Reached only when all nine lookups have returned views.
      return new DialogRoomLuckyBagRecordBinding((ConstraintLayout) rootView, ivBg, layoutBack,
          layoutCard, layoutPanel, progressLoading, rvRecord, tvEmpty, tvTitle, viewBorderBottomMask,
          viewBottomFill);
    }
    // Converts the failed ID to its resource name for the message. The NullPointerException is
    // thrown instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
