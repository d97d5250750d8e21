/*
 * Binds the item_chat_in layout, a ConstraintLayout row with an avatar, an image, a text body and
 * seven included sub-layouts. bind looks up each child in a fixed order. For each include it finds
 * the included root view and passes it to that include's own bind, so those fields hold nested
 * binding objects rather than views. If any lookup returns null, bind stops there and throws with
 * that id's resource name. Both inflate methods end in bind.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

public final class ItemChatInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivImage;

  /**
   * Holds a nested binding built from the included view rather than the view itself; the other
   * include fields follow the same pattern.
   */
  @NonNull
  public final IncludeChatAgencyApplicationBinding layoutAgencyApplication;

  @NonNull
  public final IncludeChatAgencyInvitationBinding layoutAgencyInvitation;

  @NonNull
  public final IncludeChatGiftInBinding layoutGift;

  @NonNull
  public final IncludeChatItemGiftBinding layoutItemGift;

  @NonNull
  public final IncludeChatRoomInvitationBinding layoutRoomInvitation;

  @NonNull
  public final IncludeChatSoundBinding layoutSound;

  @NonNull
  public final IncludeChatTransferBinding layoutTransfer;

  @NonNull
  public final TextView tvContent;

  /**
   * Takes the nested bindings already built by bind, so it does no lookups itself.
   */
  private ItemChatInBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivImage, @NonNull IncludeChatAgencyApplicationBinding layoutAgencyApplication,
      @NonNull IncludeChatAgencyInvitationBinding layoutAgencyInvitation,
      @NonNull IncludeChatGiftInBinding layoutGift,
      @NonNull IncludeChatItemGiftBinding layoutItemGift,
      @NonNull IncludeChatRoomInvitationBinding layoutRoomInvitation,
      @NonNull IncludeChatSoundBinding layoutSound,
      @NonNull IncludeChatTransferBinding layoutTransfer, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.layoutAgencyApplication = layoutAgencyApplication;
    this.layoutAgencyInvitation = layoutAgencyInvitation;
    this.layoutGift = layoutGift;
    this.layoutItemGift = layoutItemGift;
    this.layoutRoomInvitation = layoutRoomInvitation;
    this.layoutSound = layoutSound;
    this.layoutTransfer = layoutTransfer;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent only supplies layout params. attachToParent
    // true needs a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.item_chat_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatInBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // The first id in this order that cannot be found decides the error message; once one is
      // missing, later views are not checked.
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.layoutAgencyApplication;
      // Found as a plain View because its concrete type belongs to the included layout; a missing
      // include breaks out before the nested bind is attempted.
      View layoutAgencyApplication = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgencyApplication == null) {
        break missingId;
      }
      // The nested bind runs on the include's root right away, before the remaining outer ids are
      // checked.
      IncludeChatAgencyApplicationBinding binding_layoutAgencyApplication = IncludeChatAgencyApplicationBinding.bind(layoutAgencyApplication);

      id = R.id.layoutAgencyInvitation;
      View layoutAgencyInvitation = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgencyInvitation == null) {
        break missingId;
      }
      IncludeChatAgencyInvitationBinding binding_layoutAgencyInvitation = IncludeChatAgencyInvitationBinding.bind(layoutAgencyInvitation);

      id = R.id.layoutGift;
      View layoutGift = ViewBindings.findChildViewById(rootView, id);
      if (layoutGift == null) {
        break missingId;
      }
      IncludeChatGiftInBinding binding_layoutGift = IncludeChatGiftInBinding.bind(layoutGift);

      id = R.id.layoutItemGift;
      View layoutItemGift = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemGift == null) {
        break missingId;
      }
      IncludeChatItemGiftBinding binding_layoutItemGift = IncludeChatItemGiftBinding.bind(layoutItemGift);

      id = R.id.layoutRoomInvitation;
      View layoutRoomInvitation = ViewBindings.findChildViewById(rootView, id);
      if (layoutRoomInvitation == null) {
        break missingId;
      }
      IncludeChatRoomInvitationBinding binding_layoutRoomInvitation = IncludeChatRoomInvitationBinding.bind(layoutRoomInvitation);

      id = R.id.layoutSound;
      View layoutSound = ViewBindings.findChildViewById(rootView, id);
      if (layoutSound == null) {
        break missingId;
      }
      IncludeChatSoundBinding binding_layoutSound = IncludeChatSoundBinding.bind(layoutSound);

      id = R.id.layoutTransfer;
      View layoutTransfer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransfer == null) {
        break missingId;
      }
      IncludeChatTransferBinding binding_layoutTransfer = IncludeChatTransferBinding.bind(layoutTransfer);

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; otherwise ClassCastException is
      // thrown instead of the missing-view error.
      return new ItemChatInBinding((ConstraintLayout) rootView, ivAvatar, ivImage,
          binding_layoutAgencyApplication, binding_layoutAgencyInvitation, binding_layoutGift,
          binding_layoutItemGift, binding_layoutRoomInvitation, binding_layoutSound,
          binding_layoutTransfer, tvContent);
    }
    // Each id is assigned just before its lookup, so id holds the value of the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
