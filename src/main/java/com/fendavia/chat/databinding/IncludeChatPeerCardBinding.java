/*
 * Holds typed references to every view of the include_chat_peer_card layout, so callers can fill
 * the peer card without repeated findViewById calls. Both inflate overloads turn the layout into a
 * view tree and pass it to bind. bind looks up twenty-six child views by id and stops at the first
 * one it cannot find, reporting that id by name; otherwise it passes them all to the private
 * constructor. Each field is final and set once, and getRoot returns the ConstraintLayout at the
 * top of the tree.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.LevelBadgeView;
import com.fendavia.ui.widget.UserIdView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class IncludeChatPeerCardBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed through getRoot, whose ConstraintLayout
   * return type narrows the ViewBinding contract so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPeerAdmin;

  @NonNull
  public final AvatarFrameView ivPeerAvatar;

  @NonNull
  public final ImageView ivPeerCountryFlag;

  /**
   * The six photo views ivPeerPhoto1 through ivPeerPhoto6 are separate fields with no array or
   * list over them, so code that works by position has to map each index to its field itself.
   */
  @NonNull
  public final MyImageView ivPeerPhoto1;

  @NonNull
  public final MyImageView ivPeerPhoto2;

  @NonNull
  public final MyImageView ivPeerPhoto3;

  @NonNull
  public final MyImageView ivPeerPhoto4;

  @NonNull
  public final MyImageView ivPeerPhoto5;

  @NonNull
  public final MyImageView ivPeerPhoto6;

  @NonNull
  public final ImageView ivPeerRoomWave;

  @NonNull
  public final LinearLayout layoutPeerAlbum;

  @NonNull
  public final LinearLayout layoutPeerBadges;

  @NonNull
  public final LinearLayout layoutPeerName;

  @NonNull
  public final MyConstraintLayout layoutPeerRoom;

  @NonNull
  public final MyLinearLayout myLCountry;

  /**
   * A ConstraintLayout Barrier is a layout helper that places itself from the views it references
   * and draws nothing; it is bound here like any other view.
   */
  @NonNull
  public final Barrier peerHeaderBottom;

  @NonNull
  public final LevelBadgeView tvPeerCharm;

  @NonNull
  public final TextView tvPeerCountry;

  @NonNull
  public final MyTextView tvPeerJoin;

  @NonNull
  public final TextView tvPeerNickname;

  @NonNull
  public final TextView tvPeerProfile;

  @NonNull
  public final TextView tvPeerRoomTitle;

  @NonNull
  public final MyTextView tvPeerSellerLevel;

  @NonNull
  public final LevelBadgeView tvPeerWealth;

  @NonNull
  public final TextView tvPeerWhatsapp;

  @NonNull
  public final UserIdView userIdView;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null. Many parameters share a type, such as the six MyImageView photos, so a swapped
   * argument in bind would still compile but wire the wrong view to a field.
   */
  private IncludeChatPeerCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivPeerAdmin,
      @NonNull AvatarFrameView ivPeerAvatar, @NonNull ImageView ivPeerCountryFlag,
      @NonNull MyImageView ivPeerPhoto1, @NonNull MyImageView ivPeerPhoto2,
      @NonNull MyImageView ivPeerPhoto3, @NonNull MyImageView ivPeerPhoto4,
      @NonNull MyImageView ivPeerPhoto5, @NonNull MyImageView ivPeerPhoto6,
      @NonNull ImageView ivPeerRoomWave, @NonNull LinearLayout layoutPeerAlbum,
      @NonNull LinearLayout layoutPeerBadges, @NonNull LinearLayout layoutPeerName,
      @NonNull MyConstraintLayout layoutPeerRoom, @NonNull MyLinearLayout myLCountry,
      @NonNull Barrier peerHeaderBottom, @NonNull LevelBadgeView tvPeerCharm,
      @NonNull TextView tvPeerCountry, @NonNull MyTextView tvPeerJoin,
      @NonNull TextView tvPeerNickname, @NonNull TextView tvPeerProfile,
      @NonNull TextView tvPeerRoomTitle, @NonNull MyTextView tvPeerSellerLevel,
      @NonNull LevelBadgeView tvPeerWealth, @NonNull TextView tvPeerWhatsapp,
      @NonNull UserIdView userIdView) {
    this.rootView = rootView;
    this.ivPeerAdmin = ivPeerAdmin;
    this.ivPeerAvatar = ivPeerAvatar;
    this.ivPeerCountryFlag = ivPeerCountryFlag;
    this.ivPeerPhoto1 = ivPeerPhoto1;
    this.ivPeerPhoto2 = ivPeerPhoto2;
    this.ivPeerPhoto3 = ivPeerPhoto3;
    this.ivPeerPhoto4 = ivPeerPhoto4;
    this.ivPeerPhoto5 = ivPeerPhoto5;
    this.ivPeerPhoto6 = ivPeerPhoto6;
    this.ivPeerRoomWave = ivPeerRoomWave;
    this.layoutPeerAlbum = layoutPeerAlbum;
    this.layoutPeerBadges = layoutPeerBadges;
    this.layoutPeerName = layoutPeerName;
    this.layoutPeerRoom = layoutPeerRoom;
    this.myLCountry = myLCountry;
    this.peerHeaderBottom = peerHeaderBottom;
    this.tvPeerCharm = tvPeerCharm;
    this.tvPeerCountry = tvPeerCountry;
    this.tvPeerJoin = tvPeerJoin;
    this.tvPeerNickname = tvPeerNickname;
    this.tvPeerProfile = tvPeerProfile;
    this.tvPeerRoomTitle = tvPeerRoomTitle;
    this.tvPeerSellerLevel = tvPeerSellerLevel;
    this.tvPeerWealth = tvPeerWealth;
    this.tvPeerWhatsapp = tvPeerWhatsapp;
    this.userIdView = userIdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment; with no parent the inflater builds no layout params
   * for the root, so the layout_width and layout_height on the root element are ignored until the
   * caller adds it to a container.
   */
  @NonNull
  public static IncludeChatPeerCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeChatPeerCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from its XML attributes,
    // while attachToRoot false makes the call return the layout root rather than the parent;
    // attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.include_chat_peer_card, parent, false);
    // parent is dereferenced only here, so a null parent is accepted only when attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeChatPeerCardBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was missing.
    int id;
    // Labeled block: a failed lookup breaks out to the error path after it, while success returns
    // from inside it, so the code below runs only for a missing view. Lookups run in field order,
    // so if both ivPeerAdmin and ivPeerAvatar are missing only ivPeerAdmin is reported.
    missingId: {
      id = R.id.ivPeerAdmin;
      // findChildViewById searches the views under rootView and returns null when none has this
      // id; the result is assigned to the declared type, so a view of another class under this id
      // fails here with ClassCastException rather than the missing-view error.
      ImageView ivPeerAdmin = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerAdmin == null) {
        break missingId;
      }

      id = R.id.ivPeerAvatar;
      AvatarFrameView ivPeerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerAvatar == null) {
        break missingId;
      }

      id = R.id.ivPeerCountryFlag;
      ImageView ivPeerCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerCountryFlag == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto1;
      MyImageView ivPeerPhoto1 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto1 == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto2;
      MyImageView ivPeerPhoto2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto2 == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto3;
      MyImageView ivPeerPhoto3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto3 == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto4;
      MyImageView ivPeerPhoto4 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto4 == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto5;
      MyImageView ivPeerPhoto5 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto5 == null) {
        break missingId;
      }

      id = R.id.ivPeerPhoto6;
      MyImageView ivPeerPhoto6 = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerPhoto6 == null) {
        break missingId;
      }

      id = R.id.ivPeerRoomWave;
      ImageView ivPeerRoomWave = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerRoomWave == null) {
        break missingId;
      }

      id = R.id.layoutPeerAlbum;
      LinearLayout layoutPeerAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerAlbum == null) {
        break missingId;
      }

      id = R.id.layoutPeerBadges;
      LinearLayout layoutPeerBadges = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerBadges == null) {
        break missingId;
      }

      id = R.id.layoutPeerName;
      LinearLayout layoutPeerName = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerName == null) {
        break missingId;
      }

      id = R.id.layoutPeerRoom;
      MyConstraintLayout layoutPeerRoom = ViewBindings.findChildViewById(rootView, id);
      if (layoutPeerRoom == null) {
        break missingId;
      }

      id = R.id.myLCountry;
      MyLinearLayout myLCountry = ViewBindings.findChildViewById(rootView, id);
      if (myLCountry == null) {
        break missingId;
      }

      id = R.id.peerHeaderBottom;
      Barrier peerHeaderBottom = ViewBindings.findChildViewById(rootView, id);
      if (peerHeaderBottom == null) {
        break missingId;
      }

      id = R.id.tvPeerCharm;
      LevelBadgeView tvPeerCharm = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerCharm == null) {
        break missingId;
      }

      id = R.id.tvPeerCountry;
      TextView tvPeerCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerCountry == null) {
        break missingId;
      }

      id = R.id.tvPeerJoin;
      MyTextView tvPeerJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerJoin == null) {
        break missingId;
      }

      id = R.id.tvPeerNickname;
      TextView tvPeerNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerNickname == null) {
        break missingId;
      }

      id = R.id.tvPeerProfile;
      TextView tvPeerProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerProfile == null) {
        break missingId;
      }

      id = R.id.tvPeerRoomTitle;
      TextView tvPeerRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerRoomTitle == null) {
        break missingId;
      }

      id = R.id.tvPeerSellerLevel;
      MyTextView tvPeerSellerLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerSellerLevel == null) {
        break missingId;
      }

      id = R.id.tvPeerWealth;
      LevelBadgeView tvPeerWealth = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerWealth == null) {
        break missingId;
      }

      id = R.id.tvPeerWhatsapp;
      TextView tvPeerWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerWhatsapp == null) {
        break missingId;
      }

      id = R.id.userIdView;
      UserIdView userIdView = ViewBindings.findChildViewById(rootView, id);
      if (userIdView == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root
      // throws ClassCastException here, after every lookup has already succeeded.
      return new IncludeChatPeerCardBinding((ConstraintLayout) rootView, ivPeerAdmin, ivPeerAvatar,
          ivPeerCountryFlag, ivPeerPhoto1, ivPeerPhoto2, ivPeerPhoto3, ivPeerPhoto4, ivPeerPhoto5,
          ivPeerPhoto6, ivPeerRoomWave, layoutPeerAlbum, layoutPeerBadges, layoutPeerName,
          layoutPeerRoom, myLCountry, peerHeaderBottom, tvPeerCharm, tvPeerCountry, tvPeerJoin,
          tvPeerNickname, tvPeerProfile, tvPeerRoomTitle, tvPeerSellerLevel, tvPeerWealth,
          tvPeerWhatsapp, userIdView);
    }
    // getResourceName turns the numeric id into its full resource name, so a missing avatar gives
    // a message ending in id/ivPeerAvatar.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so callers of bind and of both inflate overloads
    // never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
