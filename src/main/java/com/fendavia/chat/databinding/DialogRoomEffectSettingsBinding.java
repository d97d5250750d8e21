/*
 * Turns the dialog_room_effect_settings layout into an object of sixteen typed view references: a
 * back icon, three gift option rows each with its own icon and layout, an entry-effect row with a
 * switch frame and knob view, a gift card, titles and a divider. inflate builds the tree and hands
 * the root to bind. bind finds fifteen views by id and takes the panel from the root itself. It
 * stops at the first missing id, and it builds the instance only when every id is found. The
 * constructor sets all fields once, and the class keeps no other state.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomEffectSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGiftDisableAll;

  @NonNull
  public final ImageView ivGiftHighValue;

  @NonNull
  public final ImageView ivGiftShowAll;

  @NonNull
  public final LinearLayout layoutEntryEffect;

  /**
   * Bound as a FrameLayout, unlike the LinearLayout rows around it. The layout must declare this
   * id with a FrameLayout-compatible view, or bind fails on a cast.
   */
  @NonNull
  public final FrameLayout layoutEntrySwitch;

  @NonNull
  public final LinearLayout layoutGiftCard;

  @NonNull
  public final LinearLayout layoutGiftDisableAll;

  @NonNull
  public final LinearLayout layoutGiftHighValue;

  @NonNull
  public final LinearLayout layoutGiftShowAll;

  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final MyTextView tvEntryTitle;

  @NonNull
  public final MyTextView tvGiftTitle;

  @NonNull
  public final MyTextView tvTitle;

  @NonNull
  public final View viewDividerTop;

  /**
   * Declared as plain View, so bind accepts any view type for this id and checks only that it
   * exists.
   */
  @NonNull
  public final View viewEntryKnob;

  private DialogRoomEffectSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivGiftDisableAll,
      @NonNull ImageView ivGiftHighValue, @NonNull ImageView ivGiftShowAll,
      @NonNull LinearLayout layoutEntryEffect, @NonNull FrameLayout layoutEntrySwitch,
      @NonNull LinearLayout layoutGiftCard, @NonNull LinearLayout layoutGiftDisableAll,
      @NonNull LinearLayout layoutGiftHighValue, @NonNull LinearLayout layoutGiftShowAll,
      @NonNull ConstraintLayout layoutPanel, @NonNull MyTextView tvEntryTitle,
      @NonNull MyTextView tvGiftTitle, @NonNull MyTextView tvTitle,
      @NonNull View viewDividerTop, @NonNull View viewEntryKnob) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivGiftDisableAll = ivGiftDisableAll;
    this.ivGiftHighValue = ivGiftHighValue;
    this.ivGiftShowAll = ivGiftShowAll;
    this.layoutEntryEffect = layoutEntryEffect;
    this.layoutEntrySwitch = layoutEntrySwitch;
    this.layoutGiftCard = layoutGiftCard;
    this.layoutGiftDisableAll = layoutGiftDisableAll;
    this.layoutGiftHighValue = layoutGiftHighValue;
    this.layoutGiftShowAll = layoutGiftShowAll;
    this.layoutPanel = layoutPanel;
    this.tvEntryTitle = tvEntryTitle;
    this.tvGiftTitle = tvGiftTitle;
    this.tvTitle = tvTitle;
    this.viewDividerTop = viewDividerTop;
    this.viewEntryKnob = viewEntryKnob;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoomEffectSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's own layout_ attributes have no
    // container to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoomEffectSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is not attached here. This keeps root equal to the
    // layout root, which the cast in bind relies on.
    View root = inflater.inflate(R.layout.dialog_room_effect_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoomEffectSettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivGiftDisableAll;
      ImageView ivGiftDisableAll = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftDisableAll == null) {
        break missingId;
      }

      id = R.id.ivGiftHighValue;
      ImageView ivGiftHighValue = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftHighValue == null) {
        break missingId;
      }

      id = R.id.ivGiftShowAll;
      ImageView ivGiftShowAll = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftShowAll == null) {
        break missingId;
      }

      id = R.id.layoutEntryEffect;
      LinearLayout layoutEntryEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntryEffect == null) {
        break missingId;
      }

      id = R.id.layoutEntrySwitch;
      // As with every lookup, the inferred FrameLayout type is checked by a cast at this
      // assignment, not by findChildViewById.
      FrameLayout layoutEntrySwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntrySwitch == null) {
        break missingId;
      }

      id = R.id.layoutGiftCard;
      LinearLayout layoutGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftCard == null) {
        break missingId;
      }

      id = R.id.layoutGiftDisableAll;
      LinearLayout layoutGiftDisableAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftDisableAll == null) {
        break missingId;
      }

      id = R.id.layoutGiftHighValue;
      LinearLayout layoutGiftHighValue = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftHighValue == null) {
        break missingId;
      }

      id = R.id.layoutGiftShowAll;
      LinearLayout layoutGiftShowAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftShowAll == null) {
        break missingId;
      }

      // The panel is the root itself, which findChildViewById does not search because it looks
      // only among the root's children. So it is cast directly with no id check. A root of another
      // type fails here with a ClassCastException.
      ConstraintLayout layoutPanel = (ConstraintLayout) rootView;

      id = R.id.tvEntryTitle;
      MyTextView tvEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryTitle == null) {
        break missingId;
      }

      id = R.id.tvGiftTitle;
      MyTextView tvGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftTitle == null) {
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

      id = R.id.viewEntryKnob;
      // This is the last of the fifteen lookups. Reaching the return below means every id
      // resolved.
      View viewEntryKnob = ViewBindings.findChildViewById(rootView, id);
      if (viewEntryKnob == null) {
        break missingId;
      }

      // layoutPanel and the cast root are the same object, so the root is stored twice under
      // different fields.
      return new DialogRoomEffectSettingsBinding((ConstraintLayout) rootView, ivBack,
          ivGiftDisableAll, ivGiftHighValue, ivGiftShowAll, layoutEntryEffect, layoutEntrySwitch,
          layoutGiftCard, layoutGiftDisableAll, layoutGiftHighValue, layoutGiftShowAll, layoutPanel,
          tvEntryTitle, tvGiftTitle, tvTitle, viewDividerTop, viewEntryKnob);
    }
    // Lookups run in the order above, so only the earliest missing view is reported. For example,
    // with both layoutGiftCard and viewEntryKnob absent, the message ends in id/layoutGiftCard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
