/*
 * Binds the views of the fragment_chat layout to typed, final fields so callers reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, which
 * both end in bind, or passes an already inflated root straight to bind. bind looks up every
 * required id under the root in a fixed order and wraps the two included sub-layouts in their own
 * binding classes as it meets them. Only after all of that does it call the private constructor,
 * so an instance exists only when every field was found. If an id is absent, nothing is returned
 * and a NullPointerException names the first absent id in that order.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.message.widget.ChatMessageRecyclerView;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyLinearLayout;

import eightbitlab.com.blurview.BlurTarget;

/**
 * Holds no state beyond the view references stored once in the constructor, and does nothing to
 * the views after creating the binding.
 */
public final class FragmentChatBinding implements ViewBinding {
  /**
   * Root of the bound tree, typed as ConstraintLayout because bind casts the view it receives to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a view but the binding of the included sub-layout built from the view under
   * R.id.blockedOverlay; its inner views are reached through that object's own fields.
   */
  @NonNull
  public final IncludeChatBlockedBinding blockedOverlay;

  @NonNull
  public final MyConstraintLayout btnVoice;

  /**
   * Typed as BlurTarget from the blurview library, so the element with this id must be that class
   * or a subclass, otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final BlurTarget chatComposerTarget;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmoji;

  @NonNull
  public final ImageView ivEmojiDelete;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivGreet;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPeerExpand;

  @NonNull
  public final ImageView ivQuick;

  @NonNull
  public final ImageView ivQuickList;

  @NonNull
  public final ImageView ivQuickSwitch;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendCoins;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivTransfer;

  @NonNull
  public final ImageView ivVoiceKeyboard;

  @NonNull
  public final ConstraintLayout layoutEmojiPanel;

  @NonNull
  public final ConstraintLayout layoutInput;

  @NonNull
  public final LinearLayout layoutName;

  @NonNull
  public final LinearLayout layoutOnline;

  @NonNull
  public final LinearLayout layoutQuick;

  @NonNull
  public final LinearLayout layoutQuickSwitch;

  @NonNull
  public final MyLinearLayout layoutSendCoins;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final LinearLayout layoutTools;

  /**
   * Like blockedOverlay, this is the binding of an included sub-layout rather than the include's
   * root view.
   */
  @NonNull
  public final IncludeChatPeerCardBinding peerCard;

  @NonNull
  public final RecyclerView rvEmoji;

  /**
   * Declared as the project's ChatMessageRecyclerView rather than a plain RecyclerView, so users
   * of the binding can call that subclass's methods without a cast.
   */
  @NonNull
  public final ChatMessageRecyclerView rvMessages;

  @NonNull
  public final RecyclerView rvQuickCustom;

  @NonNull
  public final RecyclerView rvQuickSystem;

  @NonNull
  public final TextView tvHoldToTalk;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvSafetyAlert;

  @NonNull
  public final TextView tvSendCoins;

  /**
   * Typed as plain View, so only View methods are reachable without a cast.
   */
  @NonNull
  public final View vOnlineDot;

  /**
   * Private, so bind is the only way to build an instance; it stores each argument as given and
   * checks nothing, relying on bind to pass only views it actually found.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull IncludeChatBlockedBinding blockedOverlay, @NonNull MyConstraintLayout btnVoice,
      @NonNull BlurTarget chatComposerTarget, @NonNull EditText etInput, @NonNull ImageView ivBack,
      @NonNull ImageView ivEmoji, @NonNull ImageView ivEmojiDelete, @NonNull ImageView ivGift,
      @NonNull ImageView ivGreet, @NonNull ImageView ivImage, @NonNull ImageView ivMic,
      @NonNull ImageView ivMore, @NonNull ImageView ivPeerExpand, @NonNull ImageView ivQuick,
      @NonNull ImageView ivQuickList, @NonNull ImageView ivQuickSwitch, @NonNull ImageView ivSend,
      @NonNull ImageView ivSendCoins, @NonNull ImageView ivSettings, @NonNull ImageView ivTransfer,
      @NonNull ImageView ivVoiceKeyboard, @NonNull ConstraintLayout layoutEmojiPanel,
      @NonNull ConstraintLayout layoutInput, @NonNull LinearLayout layoutName,
      @NonNull LinearLayout layoutOnline, @NonNull LinearLayout layoutQuick,
      @NonNull LinearLayout layoutQuickSwitch, @NonNull MyLinearLayout layoutSendCoins,
      @NonNull LinearLayout layoutTitle, @NonNull LinearLayout layoutTools,
      @NonNull IncludeChatPeerCardBinding peerCard, @NonNull RecyclerView rvEmoji,
      @NonNull ChatMessageRecyclerView rvMessages, @NonNull RecyclerView rvQuickCustom,
      @NonNull RecyclerView rvQuickSystem, @NonNull TextView tvHoldToTalk,
      @NonNull TextView tvName, @NonNull TextView tvOnline, @NonNull TextView tvSafetyAlert,
      @NonNull TextView tvSendCoins, @NonNull View vOnlineDot) {
    this.rootView = rootView;
    this.blockedOverlay = blockedOverlay;
    this.btnVoice = btnVoice;
    this.chatComposerTarget = chatComposerTarget;
    this.etInput = etInput;
    this.ivBack = ivBack;
    this.ivEmoji = ivEmoji;
    this.ivEmojiDelete = ivEmojiDelete;
    this.ivGift = ivGift;
    this.ivGreet = ivGreet;
    this.ivImage = ivImage;
    this.ivMic = ivMic;
    this.ivMore = ivMore;
    this.ivPeerExpand = ivPeerExpand;
    this.ivQuick = ivQuick;
    this.ivQuickList = ivQuickList;
    this.ivQuickSwitch = ivQuickSwitch;
    this.ivSend = ivSend;
    this.ivSendCoins = ivSendCoins;
    this.ivSettings = ivSettings;
    this.ivTransfer = ivTransfer;
    this.ivVoiceKeyboard = ivVoiceKeyboard;
    this.layoutEmojiPanel = layoutEmojiPanel;
    this.layoutInput = layoutInput;
    this.layoutName = layoutName;
    this.layoutOnline = layoutOnline;
    this.layoutQuick = layoutQuick;
    this.layoutQuickSwitch = layoutQuickSwitch;
    this.layoutSendCoins = layoutSendCoins;
    this.layoutTitle = layoutTitle;
    this.layoutTools = layoutTools;
    this.peerCard = peerCard;
    this.rvEmoji = rvEmoji;
    this.rvMessages = rvMessages;
    this.rvQuickCustom = rvQuickCustom;
    this.rvQuickSystem = rvQuickSystem;
    this.tvHoldToTalk = tvHoldToTalk;
    this.tvName = tvName;
    this.tvOnline = tvOnline;
    this.tvSafetyAlert = tvSafetyAlert;
    this.tvSendCoins = tvSendCoins;
    this.vOnlineDot = vOnlineDot;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ConstraintLayout return type, so callers need
   * no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the layout's own root; with true, LayoutInflater would
    // return parent instead, and bind would cast and search the wrong view. parent, when given, is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a NullPointerException
    // after the layout has already been inflated.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate variants end here, so a missing id is reported the same way whether the layout
    // was inflated here or elsewhere.
    return bind(root);
  }

  /**
   * Precondition: rootView is the root of a fragment_chat tree and a ConstraintLayout. The lookups
   * run in the order written and stop at the first id that is not found.
   */
  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id and report it below.
    int id;
    missingId: {
      id = R.id.blockedOverlay;
      View blockedOverlay = ViewBindings.findChildViewById(rootView, id);
      if (blockedOverlay == null) {
        break missingId;
      }
      // The included layout's binding is built at once, before any later id in the list is looked
      // up; the raw include view itself is not kept.
      IncludeChatBlockedBinding blockedOverlayBinding = IncludeChatBlockedBinding.bind(blockedOverlay);

      id = R.id.btnVoice;
      MyConstraintLayout btnVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnVoice == null) {
        break missingId;
      }

      id = R.id.chatComposerTarget;
      BlurTarget chatComposerTarget = ViewBindings.findChildViewById(rootView, id);
      if (chatComposerTarget == null) {
        break missingId;
      }

      // Lookup order decides the report: if both etInput and ivSend were absent, the break happens
      // here and the exception names only etInput.
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivEmoji;
      ImageView ivEmoji = ViewBindings.findChildViewById(rootView, id);
      if (ivEmoji == null) {
        break missingId;
      }

      id = R.id.ivEmojiDelete;
      ImageView ivEmojiDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivEmojiDelete == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivGreet;
      ImageView ivGreet = ViewBindings.findChildViewById(rootView, id);
      if (ivGreet == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivMic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivPeerExpand;
      ImageView ivPeerExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerExpand == null) {
        break missingId;
      }

      id = R.id.ivQuick;
      ImageView ivQuick = ViewBindings.findChildViewById(rootView, id);
      if (ivQuick == null) {
        break missingId;
      }

      id = R.id.ivQuickList;
      ImageView ivQuickList = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickList == null) {
        break missingId;
      }

      id = R.id.ivQuickSwitch;
      ImageView ivQuickSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickSwitch == null) {
        break missingId;
      }

      id = R.id.ivSend;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.ivSendCoins;
      ImageView ivSendCoins = ViewBindings.findChildViewById(rootView, id);
      if (ivSendCoins == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ivTransfer;
      ImageView ivTransfer = ViewBindings.findChildViewById(rootView, id);
      if (ivTransfer == null) {
        break missingId;
      }

      id = R.id.ivVoiceKeyboard;
      ImageView ivVoiceKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceKeyboard == null) {
        break missingId;
      }

      id = R.id.layoutEmojiPanel;
      ConstraintLayout layoutEmojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmojiPanel == null) {
        break missingId;
      }

      id = R.id.layoutInput;
      ConstraintLayout layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layoutName;
      LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.layoutOnline;
      LinearLayout layoutOnline = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnline == null) {
        break missingId;
      }

      id = R.id.layoutQuick;
      LinearLayout layoutQuick = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuick == null) {
        break missingId;
      }

      id = R.id.layoutQuickSwitch;
      LinearLayout layoutQuickSwitch = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuickSwitch == null) {
        break missingId;
      }

      id = R.id.layoutSendCoins;
      MyLinearLayout layoutSendCoins = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendCoins == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutTools;
      LinearLayout layoutTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutTools == null) {
        break missingId;
      }

      id = R.id.peerCard;
      View peerCard = ViewBindings.findChildViewById(rootView, id);
      if (peerCard == null) {
        break missingId;
      }
      // Wrapped at once, like blockedOverlay; only the resulting binding reaches the constructor.
      IncludeChatPeerCardBinding peerCardBinding = IncludeChatPeerCardBinding.bind(peerCard);

      id = R.id.rvEmoji;
      RecyclerView rvEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rvEmoji == null) {
        break missingId;
      }

      id = R.id.rvMessages;
      ChatMessageRecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.rvQuickCustom;
      RecyclerView rvQuickCustom = ViewBindings.findChildViewById(rootView, id);
      if (rvQuickCustom == null) {
        break missingId;
      }

      id = R.id.rvQuickSystem;
      RecyclerView rvQuickSystem = ViewBindings.findChildViewById(rootView, id);
      if (rvQuickSystem == null) {
        break missingId;
      }

      id = R.id.tvHoldToTalk;
      TextView tvHoldToTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvHoldToTalk == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      TextView tvOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvSafetyAlert;
      TextView tvSafetyAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvSafetyAlert == null) {
        break missingId;
      }

      id = R.id.tvSendCoins;
      TextView tvSendCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvSendCoins == null) {
        break missingId;
      }

      id = R.id.vOnlineDot;
      View vOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (vOnlineDot == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to ConstraintLayout happens only here,
      // so a root of another class passes all lookups and then fails with a ClassCastException.
      // Arguments must follow the constructor's parameter order exactly, since many share a type
      // and a swap would still compile.
      return new FragmentChatBinding((ConstraintLayout) rootView, blockedOverlayBinding, btnVoice,
          chatComposerTarget, etInput, ivBack, ivEmoji, ivEmojiDelete, ivGift, ivGreet, ivImage,
          ivMic, ivMore, ivPeerExpand, ivQuick, ivQuickList, ivQuickSwitch, ivSend, ivSendCoins,
          ivSettings, ivTransfer, ivVoiceKeyboard, layoutEmojiPanel, layoutInput, layoutName,
          layoutOnline, layoutQuick, layoutQuickSwitch, layoutSendCoins, layoutTitle, layoutTools,
          peerCardBinding, rvEmoji, rvMessages, rvQuickCustom, rvQuickSystem, tvHoldToTalk, tvName,
          tvOnline, tvSafetyAlert, tvSendCoins, vOnlineDot);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable; this runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
