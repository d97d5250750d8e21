/*
 * Binds the lucky-bag dialog layout to typed fields. inflate builds the view tree from
 * R.layout.dialog_room_lucky_bag and hands its root to bind. bind looks up each required child by
 * ID and passes them all to the private constructor, so every public field is set once and is
 * non-null afterwards. If any required view is absent, bind stops at that view and throws an
 * exception naming its ID. The ConstraintLayout root is exposed both through getRoot and as
 * layoutPanel.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class DialogRoomLuckyBagBinding implements ViewBinding {
  /**
   * The root of the inflated tree. It is kept private and returned by getRoot, while the same
   * object is also published as layoutPanel.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView hsvCoins;

  @NonNull
  public final HorizontalScrollView hsvCount;

  @NonNull
  public final HorizontalScrollView hsvOpenTime;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivConditionArrow;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final ImageView ivRule;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final LinearLayout layoutCoins;

  @NonNull
  public final ConstraintLayout layoutCondition;

  @NonNull
  public final MyLinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCount;

  @NonNull
  public final LinearLayout layoutOpenTime;

  /**
   * This is not a child view: bind fills it with the root view itself, so this field and getRoot
   * return the same instance.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final FrameLayout layoutSend;

  @NonNull
  public final MyTextView tvCoinsTitle;

  @NonNull
  public final MyTextView tvConditionTitle;

  @NonNull
  public final MyTextView tvConditionValue;

  @NonNull
  public final MyTextView tvCountTitle;

  @NonNull
  public final MyTextView tvOpenTimeTitle;

  @NonNull
  public final MyTextView tvSend;

  @NonNull
  public final MyView viewBorderBottomMask;

  @NonNull
  public final MyView viewBottomFill;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor just stores references and does no lookups.
   */
  private DialogRoomLuckyBagBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView hsvCoins, @NonNull HorizontalScrollView hsvCount,
      @NonNull HorizontalScrollView hsvOpenTime, @NonNull ImageView ivBg,
      @NonNull ImageView ivClose, @NonNull ImageView ivConditionArrow, @NonNull ImageView ivHistory,
      @NonNull ImageView ivRule, @NonNull LinearLayout layoutActions,
      @NonNull LinearLayout layoutCoins, @NonNull ConstraintLayout layoutCondition,
      @NonNull MyLinearLayout layoutContent, @NonNull LinearLayout layoutCount,
      @NonNull LinearLayout layoutOpenTime, @NonNull ConstraintLayout layoutPanel,
      @NonNull FrameLayout layoutSend, @NonNull MyTextView tvCoinsTitle,
      @NonNull MyTextView tvConditionTitle, @NonNull MyTextView tvConditionValue,
      @NonNull MyTextView tvCountTitle, @NonNull MyTextView tvOpenTimeTitle,
      @NonNull MyTextView tvSend, @NonNull MyView viewBorderBottomMask,
      @NonNull MyView viewBottomFill) {
    this.rootView = rootView;
    this.hsvCoins = hsvCoins;
    this.hsvCount = hsvCount;
    this.hsvOpenTime = hsvOpenTime;
    this.ivBg = ivBg;
    this.ivClose = ivClose;
    this.ivConditionArrow = ivConditionArrow;
    this.ivHistory = ivHistory;
    this.ivRule = ivRule;
    this.layoutActions = layoutActions;
    this.layoutCoins = layoutCoins;
    this.layoutCondition = layoutCondition;
    this.layoutContent = layoutContent;
    this.layoutCount = layoutCount;
    this.layoutOpenTime = layoutOpenTime;
    this.layoutPanel = layoutPanel;
    this.layoutSend = layoutSend;
    this.tvCoinsTitle = tvCoinsTitle;
    this.tvConditionTitle = tvConditionTitle;
    this.tvConditionValue = tvConditionValue;
    this.tvCountTitle = tvCountTitle;
    this.tvOpenTimeTitle = tvOpenTimeTitle;
    this.tvSend = tvSend;
    this.viewBorderBottomMask = viewBorderBottomMask;
    this.viewBottomFill = viewBottomFill;
  }

  /**
   * Returns the root required by the ViewBinding interface, narrowed to ConstraintLayout so
   * callers can use that type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root gets no LayoutParams from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static DialogRoomLuckyBagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomLuckyBagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, so the inflater returns the layout root rather than the parent,
    // and bind needs that root. A non-null parent still supplies LayoutParams for the root.
    // Attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_room_lucky_bag, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomLuckyBagBinding bind(@NonNull View rootView) {
    // Holds the ID of the view currently being looked up. When a lookup fails, it still names that
    // view, and the code after the block turns it into the error message.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and only a full set of
    // views reaches the return inside. Lookups run in field order, so if both ivClose and tvSend
    // are missing, the message names ivClose.
    missingId: {
      id = R.id.hsvCoins;
      // findChildViewById searches the root's descendants and returns null, not an exception, when
      // no view has this ID. A view with this ID but of another class would fail at the
      // assignment's cast.
      HorizontalScrollView hsvCoins = ViewBindings.findChildViewById(rootView, id);
      if (hsvCoins == null) {
        break missingId;
      }

      id = R.id.hsvCount;
      HorizontalScrollView hsvCount = ViewBindings.findChildViewById(rootView, id);
      if (hsvCount == null) {
        break missingId;
      }

      id = R.id.hsvOpenTime;
      HorizontalScrollView hsvOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (hsvOpenTime == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivConditionArrow;
      ImageView ivConditionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivConditionArrow == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.ivRule;
      ImageView ivRule = ViewBindings.findChildViewById(rootView, id);
      if (ivRule == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutCoins;
      LinearLayout layoutCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoins == null) {
        break missingId;
      }

      id = R.id.layoutCondition;
      ConstraintLayout layoutCondition = ViewBindings.findChildViewById(rootView, id);
      if (layoutCondition == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      MyLinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutCount;
      LinearLayout layoutCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutCount == null) {
        break missingId;
      }

      id = R.id.layoutOpenTime;
      LinearLayout layoutOpenTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenTime == null) {
        break missingId;
      }

      // The panel is the root itself, so no lookup or null check is made. The cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.layoutSend;
      FrameLayout layoutSend = ViewBindings.findChildViewById(rootView, id);
      if (layoutSend == null) {
        break missingId;
      }

      id = R.id.tvCoinsTitle;
      MyTextView tvCoinsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsTitle == null) {
        break missingId;
      }

      id = R.id.tvConditionTitle;
      MyTextView tvConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionTitle == null) {
        break missingId;
      }

      id = R.id.tvConditionValue;
      MyTextView tvConditionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionValue == null) {
        break missingId;
      }

      id = R.id.tvCountTitle;
      MyTextView tvCountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCountTitle == null) {
        break missingId;
      }

      id = R.id.tvOpenTimeTitle;
      MyTextView tvOpenTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvSend;
      MyTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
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

      // Reached only after every lookup has succeeded. The root is cast again for the
      // constructor's rootView parameter.
      return new DialogRoomLuckyBagBinding((ConstraintLayout) rootView, hsvCoins, hsvCount,
          hsvOpenTime, ivBg, ivClose, ivConditionArrow, ivHistory, ivRule, layoutActions,
          layoutCoins, layoutCondition, layoutContent, layoutCount, layoutOpenTime, layoutPanel,
          layoutSend, tvCoinsTitle, tvConditionTitle, tvConditionValue, tvCountTitle,
          tvOpenTimeTitle, tvSend, viewBorderBottomMask, viewBottomFill);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message shows
    // the layout ID rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException makes a layout that lacks a required view fail at bind time
    // rather than at the first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
