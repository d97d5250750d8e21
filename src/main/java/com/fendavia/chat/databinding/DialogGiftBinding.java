/*
 * Gathers the views of the dialog_gift layout into one object whose thirty public final fields are
 * filled once and never change. The inflate overloads inflate that layout and hand its root to
 * bind. bind looks each child up by id in a fixed order and passes the results to the private
 * constructor. One entry, allMic, is not kept as a plain view: the view found under that id is
 * bound again through ItemGiftAllBinding.bind, so this binding carries a nested one. A root that
 * lacks a required id, or whose views are of the wrong class, makes bind throw instead of
 * returning a partial binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;
import com.fendavia.room.widget.ComboCountDownRing;
import com.fendavia.ui.widget.FadeEdgeView;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyTextViewGradientColor;

public final class DialogGiftBinding implements ViewBinding {
  /**
   * The top view of the layout, typed as FrameLayout because bind casts the root to that type;
   * getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds the nested binding that ItemGiftAllBinding.bind built from the view with id allMic.
   * Views inside that included part are reached through this field, not by lookups in this class.
   */
  @NonNull
  public final ItemGiftAllBinding allMic;

  @NonNull
  public final HorizontalScrollView hsvTab;

  @NonNull
  public final ImageView ivAmountArrow;

  @NonNull
  public final ImageView ivCoinsIcon;

  @NonNull
  public final ImageView ivCoinsMore;

  @NonNull
  public final ImageView ivComboCoinsIcon;

  @NonNull
  public final MyImageView ivPeerAvatar;

  @NonNull
  public final ImageView ivRechargeTrigger;

  @NonNull
  public final LinearLayout layoutAmount;

  @NonNull
  public final MyLinearLayout layoutAmountBg;

  @NonNull
  public final LinearLayout layoutChatPeer;

  @NonNull
  public final LinearLayout layoutCoins;

  @NonNull
  public final FrameLayout layoutCombo;

  @NonNull
  public final MyLinearLayout layoutComboBalance;

  @NonNull
  public final ConstraintLayout layoutComboGroup;

  @NonNull
  public final LinearLayout layoutDescRow;

  @NonNull
  public final LinearLayout layoutDots;

  @NonNull
  public final LinearLayout layoutPanel;

  /**
   * The declared types here must match the layout. A view under this id that is not a
   * FadeEdgeView, or a subclass of it, makes bind fail with a ClassCastException.
   */
  @NonNull
  public final FadeEdgeView layoutReceiver;

  @NonNull
  public final MyLinearLayout layoutReceiverRow;

  @NonNull
  public final LinearLayout layoutTab;

  /**
   * Only the RecyclerView instance is held. Adapter and layout manager are not set by this class
   * and are left to whoever uses the binding.
   */
  @NonNull
  public final RecyclerView rvReceiver;

  @NonNull
  public final MyTextView tvAmount;

  @NonNull
  public final MyTextView tvCoins;

  @NonNull
  public final MyTextViewGradientColor tvComboCoins;

  @NonNull
  public final MyTextView tvGiftDesc;

  @NonNull
  public final MyTextView tvPeerName;

  @NonNull
  public final MyTextView tvSend;

  @NonNull
  public final ComboCountDownRing viewComboCountDown;

  /**
   * Held like every other field, with no adapter attached by this class; bind only locates the
   * view.
   */
  @NonNull
  public final ViewPager2 vpGift;

  /**
   * Private, so a binding is obtained only through bind or inflate, which check every argument for
   * null before calling it.
   */
  private DialogGiftBinding(@NonNull FrameLayout rootView, @NonNull ItemGiftAllBinding allMic,
      @NonNull HorizontalScrollView hsvTab, @NonNull ImageView ivAmountArrow,
      @NonNull ImageView ivCoinsIcon, @NonNull ImageView ivCoinsMore,
      @NonNull ImageView ivComboCoinsIcon, @NonNull MyImageView ivPeerAvatar,
      @NonNull ImageView ivRechargeTrigger, @NonNull LinearLayout layoutAmount,
      @NonNull MyLinearLayout layoutAmountBg, @NonNull LinearLayout layoutChatPeer,
      @NonNull LinearLayout layoutCoins, @NonNull FrameLayout layoutCombo,
      @NonNull MyLinearLayout layoutComboBalance, @NonNull ConstraintLayout layoutComboGroup,
      @NonNull LinearLayout layoutDescRow, @NonNull LinearLayout layoutDots,
      @NonNull LinearLayout layoutPanel, @NonNull FadeEdgeView layoutReceiver,
      @NonNull MyLinearLayout layoutReceiverRow, @NonNull LinearLayout layoutTab,
      @NonNull RecyclerView rvReceiver, @NonNull MyTextView tvAmount, @NonNull MyTextView tvCoins,
      @NonNull MyTextViewGradientColor tvComboCoins, @NonNull MyTextView tvGiftDesc,
      @NonNull MyTextView tvPeerName, @NonNull MyTextView tvSend,
      @NonNull ComboCountDownRing viewComboCountDown, @NonNull ViewPager2 vpGift) {
    this.rootView = rootView;
    this.allMic = allMic;
    this.hsvTab = hsvTab;
    this.ivAmountArrow = ivAmountArrow;
    this.ivCoinsIcon = ivCoinsIcon;
    this.ivCoinsMore = ivCoinsMore;
    this.ivComboCoinsIcon = ivComboCoinsIcon;
    this.ivPeerAvatar = ivPeerAvatar;
    this.ivRechargeTrigger = ivRechargeTrigger;
    this.layoutAmount = layoutAmount;
    this.layoutAmountBg = layoutAmountBg;
    this.layoutChatPeer = layoutChatPeer;
    this.layoutCoins = layoutCoins;
    this.layoutCombo = layoutCombo;
    this.layoutComboBalance = layoutComboBalance;
    this.layoutComboGroup = layoutComboGroup;
    this.layoutDescRow = layoutDescRow;
    this.layoutDots = layoutDots;
    this.layoutPanel = layoutPanel;
    this.layoutReceiver = layoutReceiver;
    this.layoutReceiverRow = layoutReceiverRow;
    this.layoutTab = layoutTab;
    this.rvReceiver = rvReceiver;
    this.tvAmount = tvAmount;
    this.tvCoins = tvCoins;
    this.tvComboCoins = tvComboCoins;
    this.tvGiftDesc = tvGiftDesc;
    this.tvPeerName = tvPeerName;
    this.tvSend = tvSend;
    this.viewComboCountDown = viewComboCountDown;
    this.vpGift = vpGift;
  }

  /**
   * Returns the same FrameLayout on every call. It is the one view to show or attach, while the
   * fields point at its descendants.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and never attaches. The layout_ attributes on the root of the layout
   * therefore are not resolved against any container.
   */
  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so the root receives layout parameters suited to it.
   * Attaching is done afterwards with addView, so bind gets the inflated root rather than the
   * parent. When attachToParent is true, parent must be non-null, because addView is called on it
   * without a check.
   */
  @NonNull
  public static DialogGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root, including one inflated elsewhere, as long as the root is a FrameLayout and
   * every id below appears among its descendants with a compatible class. Lookups run in the order
   * of the fields, and the first absent view stops them.
   */
  @NonNull
  public static DialogGiftBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // id is set before each lookup, so after a break it still names the view that was not found.
    // For example, a layout without vpGift passes all earlier checks, breaks once id is
    // R.id.vpGift, and the message names that id.
    missingId: {
      id = R.id.allMic;
      // Looked up as a plain View because only the nested binding built from it is stored, never
      // the view itself.
      View allMic = ViewBindings.findChildViewById(rootView, id);
      if (allMic == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception ItemGiftAllBinding.bind raises for
      // this part leaves the method before any later id here is checked.
      ItemGiftAllBinding binding_allMic = ItemGiftAllBinding.bind(allMic);

      id = R.id.hsvTab;
      // The result type is inferred from the variable. A view with this id of an unrelated class
      // therefore fails at this assignment with a ClassCastException rather than being treated as
      // missing.
      HorizontalScrollView hsvTab = ViewBindings.findChildViewById(rootView, id);
      if (hsvTab == null) {
        break missingId;
      }

      id = R.id.ivAmountArrow;
      ImageView ivAmountArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivAmountArrow == null) {
        break missingId;
      }

      id = R.id.ivCoinsIcon;
      ImageView ivCoinsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinsIcon == null) {
        break missingId;
      }

      id = R.id.ivCoinsMore;
      ImageView ivCoinsMore = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinsMore == null) {
        break missingId;
      }

      id = R.id.ivComboCoinsIcon;
      ImageView ivComboCoinsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivComboCoinsIcon == null) {
        break missingId;
      }

      id = R.id.ivPeerAvatar;
      MyImageView ivPeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerAvatar == null) {
        break missingId;
      }

      id = R.id.ivRechargeTrigger;
      ImageView ivRechargeTrigger = ViewBindings.findChildViewById(rootView, id);
      if (ivRechargeTrigger == null) {
        break missingId;
      }

      id = R.id.layoutAmount;
      LinearLayout layoutAmount = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmount == null) {
        break missingId;
      }

      id = R.id.layoutAmountBg;
      MyLinearLayout layoutAmountBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutAmountBg == null) {
        break missingId;
      }

      id = R.id.layoutChatPeer;
      LinearLayout layoutChatPeer = ViewBindings.findChildViewById(rootView, id);
      if (layoutChatPeer == null) {
        break missingId;
      }

      id = R.id.layoutCoins;
      LinearLayout layoutCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoins == null) {
        break missingId;
      }

      id = R.id.layoutCombo;
      FrameLayout layoutCombo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCombo == null) {
        break missingId;
      }

      id = R.id.layoutComboBalance;
      MyLinearLayout layoutComboBalance = ViewBindings.findChildViewById(rootView, id);
      if (layoutComboBalance == null) {
        break missingId;
      }

      id = R.id.layoutComboGroup;
      // A nested ConstraintLayout under the FrameLayout root is found the same way as any leaf
      // view, since the search covers all descendants, not only direct children.
      ConstraintLayout layoutComboGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutComboGroup == null) {
        break missingId;
      }

      id = R.id.layoutDescRow;
      LinearLayout layoutDescRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutDescRow == null) {
        break missingId;
      }

      id = R.id.layoutDots;
      LinearLayout layoutDots = ViewBindings.findChildViewById(rootView, id);
      if (layoutDots == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      LinearLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layoutReceiver;
      FadeEdgeView layoutReceiver = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiver == null) {
        break missingId;
      }

      id = R.id.layoutReceiverRow;
      MyLinearLayout layoutReceiverRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutReceiverRow == null) {
        break missingId;
      }

      id = R.id.layoutTab;
      LinearLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.rvReceiver;
      RecyclerView rvReceiver = ViewBindings.findChildViewById(rootView, id);
      if (rvReceiver == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      MyTextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvCoins;
      MyTextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tvComboCoins;
      MyTextViewGradientColor tvComboCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvComboCoins == null) {
        break missingId;
      }

      id = R.id.tvGiftDesc;
      MyTextView tvGiftDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftDesc == null) {
        break missingId;
      }

      id = R.id.tvPeerName;
      MyTextView tvPeerName = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerName == null) {
        break missingId;
      }

      id = R.id.tvSend;
      MyTextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.viewComboCountDown;
      ComboCountDownRing viewComboCountDown = ViewBindings.findChildViewById(rootView, id);
      if (viewComboCountDown == null) {
        break missingId;
      }

      id = R.id.vpGift;
      ViewPager2 vpGift = ViewBindings.findChildViewById(rootView, id);
      if (vpGift == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a FrameLayout, or this cast
      // throws a ClassCastException, and the nested binding_allMic is passed in place of the raw
      // allMic view.
      return new DialogGiftBinding((FrameLayout) rootView, binding_allMic, hsvTab, ivAmountArrow,
          ivCoinsIcon, ivCoinsMore, ivComboCoinsIcon, ivPeerAvatar, ivRechargeTrigger, layoutAmount,
          layoutAmountBg, layoutChatPeer, layoutCoins, layoutCombo, layoutComboBalance,
          layoutComboGroup, layoutDescRow, layoutDots, layoutPanel, layoutReceiver,
          layoutReceiverRow, layoutTab, rvReceiver, tvAmount, tvCoins, tvComboCoins, tvGiftDesc,
          tvPeerName, tvSend, viewComboCountDown, vpGift);
    }
    // getResourceName maps the numeric id to its full name, in the form package:id/name, so the
    // message points at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // The method never returns a partly filled binding: the caller gets either every field set or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
