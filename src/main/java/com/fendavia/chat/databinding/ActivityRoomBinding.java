/*
 * Looks up a fixed set of views inside the inflated room-screen layout by id and keeps them in
 * final public fields, so screen code can reach each one without repeated searches. Instances come
 * only from bind. The two inflate overloads inflate R.layout.activity_room first and then hand the
 * new root to bind. bind checks the views one at a time in a fixed order and throws
 * NullPointerException naming the first id it cannot find. The root must be a ConstraintLayout:
 * getRoot returns it, and layoutRoot holds the same object. Each field is assigned once in the
 * private constructor and never changes after that.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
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
import com.fendavia.room.widget.GiftComboView;
import com.fendavia.room.widget.GiftFlyingView;
import com.fendavia.room.widget.MyPlayLuckyGiftView;
import com.fendavia.room.widget.RoomAssetBannerView;
import com.fendavia.room.widget.RoomCrownLevelView;
import com.fendavia.room.widget.RoomDanmakuView;
import com.fendavia.room.widget.RoomLuckyBagEntranceView;
import com.fendavia.room.widget.RoomVipEntryView;
import com.fendavia.room.widget.mic.MicView;
import com.fendavia.ui.widget.FadeEdgeView;
import com.fendavia.ui.widget.decoration.DecorationMediaView;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;
import com.youth.banner.Banner;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Implements ViewBinding so that code holding only the interface can still reach the root through
 * getRoot. Every public field is final and non-null once an instance exists, because bind refuses
 * to build an instance when any looked-up view is absent. Nothing here tracks later changes to the
 * view tree: a view removed or replaced after binding stays referenced by its field.
 */
public final class ActivityRoomBinding implements ViewBinding {
  /**
   * Holds the exact view passed to bind, cast to ConstraintLayout. It is private and exposed only
   * through getRoot, and it is the same object that layoutRoot holds.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner bannerActivity;

  @NonNull
  public final BlurView blurGift;

  @NonNull
  public final BlurView blurMore;

  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final ImageView ivExitRoom;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final MyImageView ivMemberAvatar1;

  @NonNull
  public final MyImageView ivMemberAvatar2;

  @NonNull
  public final MyImageView ivMemberAvatar3;

  @NonNull
  public final ImageView ivMenuGift;

  @NonNull
  public final ImageView ivMenuIM;

  @NonNull
  public final ImageView ivMenuMic;

  @NonNull
  public final ImageView ivMenuMore;

  @NonNull
  public final ImageView ivMenuSeat;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPlayBadge;

  @NonNull
  public final MyImageView ivRoomAvatar;

  @NonNull
  public final ImageView ivRoomBg;

  @NonNull
  public final ImageView ivRoomMini;

  @NonNull
  public final ImageView ivSignal;

  @NonNull
  public final LinearLayout layoutBottomMenu;

  /**
   * A separate ConstraintLayout found by id somewhere under the root. It is distinct from
   * layoutRoot, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutContent;

  @NonNull
  public final LinearLayout layoutInfo;

  @NonNull
  public final FrameLayout layoutMenuSeat;

  @NonNull
  public final FadeEdgeView layoutMsg;

  @NonNull
  public final LinearLayout layoutMsgTabs;

  @NonNull
  public final LinearLayout layoutNotice;

  @NonNull
  public final FrameLayout layoutOnlineAvatars;

  @NonNull
  public final LinearLayout layoutOnlineUser;

  @NonNull
  public final FrameLayout layoutPlayEntry;

  /**
   * Not found by id. bind fills it with the root view it was given, so for any instance,
   * layoutRoot and getRoot() return one and the same object.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final LinearLayout layoutTopChips;

  @NonNull
  public final FrameLayout layoutUserEnterBar;

  @NonNull
  public final MicView rvMic;

  @NonNull
  public final RecyclerView rvMsg;

  /**
   * Captured as a ViewStub while it is still in the tree. When a ViewStub inflates, it takes
   * itself out of its parent and puts the inflated view in its place. This field keeps pointing at
   * the stub, not at what replaced it. A tree whose stub was already inflated may no longer
   * contain this id, and bind would then throw for it.
   */
  @NonNull
  public final ViewStub stubEffectLayer;

  @NonNull
  public final MyTextView tvHostUserId;

  @NonNull
  public final MyTextView tvOnlineUser;

  @NonNull
  public final MyTextView tvRoomTitle;

  @NonNull
  public final RoomAssetBannerView viewAssetBanner;

  @NonNull
  public final TextView viewChatInput;

  @NonNull
  public final RoomCrownLevelView viewCrownLevel;

  @NonNull
  public final GiftComboView viewGiftCombo;

  @NonNull
  public final GiftFlyingView viewGiftFlying;

  @NonNull
  public final MyView viewIMRedDot;

  @NonNull
  public final RoomLuckyBagEntranceView viewLuckyBagEntrance;

  @NonNull
  public final MyPlayLuckyGiftView viewLuckyGift;

  @NonNull
  public final FrameLayout viewMsgTabAll;

  @NonNull
  public final FrameLayout viewMsgTabChat;

  @NonNull
  public final FrameLayout viewMsgTabRoom;

  @NonNull
  public final DecorationMediaView viewRoomBgVideo;

  @NonNull
  public final RoomDanmakuView viewRoomDanmaku;

  @NonNull
  public final MyView viewSeatRedDot;

  @NonNull
  public final RoomVipEntryView viewVipEntry;

  /**
   * Private, so bind is the only way to get an instance. Arguments are matched by position, and
   * many share a type (over a dozen are plain ImageView). Reordering parameters here without
   * reordering the call in bind still compiles, yet it wires views to the wrong fields.
   */
  private ActivityRoomBinding(@NonNull ConstraintLayout rootView, @NonNull Banner bannerActivity,
      @NonNull BlurView blurGift, @NonNull BlurView blurMore, @NonNull BlurTarget blurTarget,
      @NonNull ImageView ivExitRoom, @NonNull ImageView ivFollow,
      @NonNull MyImageView ivMemberAvatar1, @NonNull MyImageView ivMemberAvatar2,
      @NonNull MyImageView ivMemberAvatar3, @NonNull ImageView ivMenuGift,
      @NonNull ImageView ivMenuIM, @NonNull ImageView ivMenuMic, @NonNull ImageView ivMenuMore,
      @NonNull ImageView ivMenuSeat, @NonNull ImageView ivMusic, @NonNull ImageView ivPlay,
      @NonNull ImageView ivPlayBadge, @NonNull MyImageView ivRoomAvatar,
      @NonNull ImageView ivRoomBg, @NonNull ImageView ivRoomMini, @NonNull ImageView ivSignal,
      @NonNull LinearLayout layoutBottomMenu, @NonNull ConstraintLayout layoutContent,
      @NonNull LinearLayout layoutInfo, @NonNull FrameLayout layoutMenuSeat,
      @NonNull FadeEdgeView layoutMsg, @NonNull LinearLayout layoutMsgTabs,
      @NonNull LinearLayout layoutNotice, @NonNull FrameLayout layoutOnlineAvatars,
      @NonNull LinearLayout layoutOnlineUser, @NonNull FrameLayout layoutPlayEntry,
      @NonNull ConstraintLayout layoutRoot, @NonNull LinearLayout layoutTopChips,
      @NonNull FrameLayout layoutUserEnterBar, @NonNull MicView rvMic, @NonNull RecyclerView rvMsg,
      @NonNull ViewStub stubEffectLayer, @NonNull MyTextView tvHostUserId,
      @NonNull MyTextView tvOnlineUser, @NonNull MyTextView tvRoomTitle,
      @NonNull RoomAssetBannerView viewAssetBanner, @NonNull TextView viewChatInput,
      @NonNull RoomCrownLevelView viewCrownLevel, @NonNull GiftComboView viewGiftCombo,
      @NonNull GiftFlyingView viewGiftFlying, @NonNull MyView viewIMRedDot,
      @NonNull RoomLuckyBagEntranceView viewLuckyBagEntrance,
      @NonNull MyPlayLuckyGiftView viewLuckyGift, @NonNull FrameLayout viewMsgTabAll,
      @NonNull FrameLayout viewMsgTabChat, @NonNull FrameLayout viewMsgTabRoom,
      @NonNull DecorationMediaView viewRoomBgVideo, @NonNull RoomDanmakuView viewRoomDanmaku,
      @NonNull MyView viewSeatRedDot, @NonNull RoomVipEntryView viewVipEntry) {
    // Plain assignments with no null checks. The non-null promise of the annotations rests on
    // bind, which passes only views it has confirmed are present.
    this.rootView = rootView;
    this.bannerActivity = bannerActivity;
    this.blurGift = blurGift;
    this.blurMore = blurMore;
    this.blurTarget = blurTarget;
    this.ivExitRoom = ivExitRoom;
    this.ivFollow = ivFollow;
    this.ivMemberAvatar1 = ivMemberAvatar1;
    this.ivMemberAvatar2 = ivMemberAvatar2;
    this.ivMemberAvatar3 = ivMemberAvatar3;
    this.ivMenuGift = ivMenuGift;
    this.ivMenuIM = ivMenuIM;
    this.ivMenuMic = ivMenuMic;
    this.ivMenuMore = ivMenuMore;
    this.ivMenuSeat = ivMenuSeat;
    this.ivMusic = ivMusic;
    this.ivPlay = ivPlay;
    this.ivPlayBadge = ivPlayBadge;
    this.ivRoomAvatar = ivRoomAvatar;
    this.ivRoomBg = ivRoomBg;
    this.ivRoomMini = ivRoomMini;
    this.ivSignal = ivSignal;
    this.layoutBottomMenu = layoutBottomMenu;
    this.layoutContent = layoutContent;
    this.layoutInfo = layoutInfo;
    this.layoutMenuSeat = layoutMenuSeat;
    this.layoutMsg = layoutMsg;
    this.layoutMsgTabs = layoutMsgTabs;
    this.layoutNotice = layoutNotice;
    this.layoutOnlineAvatars = layoutOnlineAvatars;
    this.layoutOnlineUser = layoutOnlineUser;
    this.layoutPlayEntry = layoutPlayEntry;
    this.layoutRoot = layoutRoot;
    this.layoutTopChips = layoutTopChips;
    this.layoutUserEnterBar = layoutUserEnterBar;
    this.rvMic = rvMic;
    this.rvMsg = rvMsg;
    this.stubEffectLayer = stubEffectLayer;
    this.tvHostUserId = tvHostUserId;
    this.tvOnlineUser = tvOnlineUser;
    this.tvRoomTitle = tvRoomTitle;
    this.viewAssetBanner = viewAssetBanner;
    this.viewChatInput = viewChatInput;
    this.viewCrownLevel = viewCrownLevel;
    this.viewGiftCombo = viewGiftCombo;
    this.viewGiftFlying = viewGiftFlying;
    this.viewIMRedDot = viewIMRedDot;
    this.viewLuckyBagEntrance = viewLuckyBagEntrance;
    this.viewLuckyGift = viewLuckyGift;
    this.viewMsgTabAll = viewMsgTabAll;
    this.viewMsgTabChat = viewMsgTabChat;
    this.viewMsgTabRoom = viewMsgTabRoom;
    this.viewRoomBgVideo = viewRoomBgVideo;
    this.viewRoomDanmaku = viewRoomDanmaku;
    this.viewSeatRedDot = viewSeatRedDot;
    this.viewVipEntry = viewVipEntry;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use
   * constraint-specific methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience for a screen that sets the root as its content itself. With no parent, the
   * inflater has no parent to build layout params for the root, so any layout_ attributes on the
   * root element are not applied at this point.
   */
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build the root's layout params for that parent type even
   * when attachToParent is false. If attachToParent is true, parent must be non-null, because
   * addView is then called on it directly.
   */
  @NonNull
  public static ActivityRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater returns the parent rather
    // than the layout's own root, and bind would then search and cast the wrong view. Attaching is
    // done by hand on the next lines instead.
    View root = inflater.inflate(R.layout.activity_room, parent, false);
    // Adds the root as the parent's last child, using the layout params produced during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // Hands the fresh root to the same lookup path used for a view tree inflated elsewhere, so
    // both routes share one set of presence and type checks.
    return bind(root);
  }

  /**
   * Accepts any already-inflated tree of this layout, for example one set as content by other
   * code. rootView must itself be a ConstraintLayout; otherwise the cast at the layoutRoot step
   * throws ClassCastException partway through the lookups. Each lookup searches rootView's
   * descendants by id. If the view found is of a different class than the local it is assigned to,
   * the assignment throws ClassCastException rather than the missing-id error.
   */
  @NonNull
  public static ActivityRoomBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after any break, it still holds the id that failed,
    // which the error message below turns into a name.
    int id;
    // A labelled block used as a single exit for every failed lookup. Any break skips the return
    // at the block's end and falls through to the throw, so no partially filled binding can
    // escape. Only the first missing id in this order is reported, even when several are absent.
    // If both blurGift and rvMsg are missing, only blurGift is named.
    missingId: {
      // Lookups run in field-declaration order. Changing this order changes only which missing id
      // gets reported, not the result for a complete tree.
      id = R.id.bannerActivity;
      Banner bannerActivity = ViewBindings.findChildViewById(rootView, id);
      if (bannerActivity == null) {
        break missingId;
      }

      id = R.id.blurGift;
      BlurView blurGift = ViewBindings.findChildViewById(rootView, id);
      if (blurGift == null) {
        break missingId;
      }

      id = R.id.blurMore;
      BlurView blurMore = ViewBindings.findChildViewById(rootView, id);
      if (blurMore == null) {
        break missingId;
      }

      id = R.id.blurTarget;
      BlurTarget blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = R.id.ivExitRoom;
      ImageView ivExitRoom = ViewBindings.findChildViewById(rootView, id);
      if (ivExitRoom == null) {
        break missingId;
      }

      id = R.id.ivFollow;
      ImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.ivMemberAvatar1;
      MyImageView ivMemberAvatar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar1 == null) {
        break missingId;
      }

      id = R.id.ivMemberAvatar2;
      MyImageView ivMemberAvatar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar2 == null) {
        break missingId;
      }

      id = R.id.ivMemberAvatar3;
      MyImageView ivMemberAvatar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberAvatar3 == null) {
        break missingId;
      }

      id = R.id.ivMenuGift;
      ImageView ivMenuGift = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuGift == null) {
        break missingId;
      }

      id = R.id.ivMenuIM;
      ImageView ivMenuIM = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuIM == null) {
        break missingId;
      }

      id = R.id.ivMenuMic;
      ImageView ivMenuMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuMic == null) {
        break missingId;
      }

      id = R.id.ivMenuMore;
      ImageView ivMenuMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuMore == null) {
        break missingId;
      }

      id = R.id.ivMenuSeat;
      ImageView ivMenuSeat = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuSeat == null) {
        break missingId;
      }

      id = R.id.ivMusic;
      ImageView ivMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R.id.ivPlay;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.ivPlayBadge;
      ImageView ivPlayBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayBadge == null) {
        break missingId;
      }

      id = R.id.ivRoomAvatar;
      MyImageView ivRoomAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomAvatar == null) {
        break missingId;
      }

      id = R.id.ivRoomBg;
      ImageView ivRoomBg = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomBg == null) {
        break missingId;
      }

      id = R.id.ivRoomMini;
      ImageView ivRoomMini = ViewBindings.findChildViewById(rootView, id);
      if (ivRoomMini == null) {
        break missingId;
      }

      id = R.id.ivSignal;
      ImageView ivSignal = ViewBindings.findChildViewById(rootView, id);
      if (ivSignal == null) {
        break missingId;
      }

      id = R.id.layoutBottomMenu;
      LinearLayout layoutBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomMenu == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutInfo;
      LinearLayout layoutInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutInfo == null) {
        break missingId;
      }

      id = R.id.layoutMenuSeat;
      FrameLayout layoutMenuSeat = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuSeat == null) {
        break missingId;
      }

      id = R.id.layoutMsg;
      FadeEdgeView layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.layoutMsgTabs;
      LinearLayout layoutMsgTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsgTabs == null) {
        break missingId;
      }

      id = R.id.layoutNotice;
      LinearLayout layoutNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotice == null) {
        break missingId;
      }

      id = R.id.layoutOnlineAvatars;
      FrameLayout layoutOnlineAvatars = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineAvatars == null) {
        break missingId;
      }

      id = R.id.layoutOnlineUser;
      LinearLayout layoutOnlineUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineUser == null) {
        break missingId;
      }

      id = R.id.layoutPlayEntry;
      FrameLayout layoutPlayEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayEntry == null) {
        break missingId;
      }

      // Needs no lookup or null check, since the root cannot be absent. It is placed here only to
      // keep declaration order. It reuses the same cast as the constructor call below, so if
      // rootView is not a ConstraintLayout, the ClassCastException is thrown here, after the
      // earlier lookups have already run.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.layoutTopChips;
      LinearLayout layoutTopChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopChips == null) {
        break missingId;
      }

      id = R.id.layoutUserEnterBar;
      FrameLayout layoutUserEnterBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserEnterBar == null) {
        break missingId;
      }

      id = R.id.rvMic;
      MicView rvMic = ViewBindings.findChildViewById(rootView, id);
      if (rvMic == null) {
        break missingId;
      }

      id = R.id.rvMsg;
      RecyclerView rvMsg = ViewBindings.findChildViewById(rootView, id);
      if (rvMsg == null) {
        break missingId;
      }

      id = R.id.stubEffectLayer;
      // Succeeds only while the stub has not yet inflated, because inflation takes the stub out of
      // the tree.
      ViewStub stubEffectLayer = ViewBindings.findChildViewById(rootView, id);
      if (stubEffectLayer == null) {
        break missingId;
      }

      id = R.id.tvHostUserId;
      MyTextView tvHostUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvHostUserId == null) {
        break missingId;
      }

      id = R.id.tvOnlineUser;
      MyTextView tvOnlineUser = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineUser == null) {
        break missingId;
      }

      id = R.id.tvRoomTitle;
      MyTextView tvRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomTitle == null) {
        break missingId;
      }

      id = R.id.viewAssetBanner;
      RoomAssetBannerView viewAssetBanner = ViewBindings.findChildViewById(rootView, id);
      if (viewAssetBanner == null) {
        break missingId;
      }

      id = R.id.viewChatInput;
      TextView viewChatInput = ViewBindings.findChildViewById(rootView, id);
      if (viewChatInput == null) {
        break missingId;
      }

      id = R.id.viewCrownLevel;
      RoomCrownLevelView viewCrownLevel = ViewBindings.findChildViewById(rootView, id);
      if (viewCrownLevel == null) {
        break missingId;
      }

      id = R.id.viewGiftCombo;
      GiftComboView viewGiftCombo = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftCombo == null) {
        break missingId;
      }

      id = R.id.viewGiftFlying;
      GiftFlyingView viewGiftFlying = ViewBindings.findChildViewById(rootView, id);
      if (viewGiftFlying == null) {
        break missingId;
      }

      id = R.id.viewIMRedDot;
      MyView viewIMRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewIMRedDot == null) {
        break missingId;
      }

      id = R.id.viewLuckyBagEntrance;
      RoomLuckyBagEntranceView viewLuckyBagEntrance = ViewBindings.findChildViewById(rootView, id);
      if (viewLuckyBagEntrance == null) {
        break missingId;
      }

      id = R.id.viewLuckyGift;
      MyPlayLuckyGiftView viewLuckyGift = ViewBindings.findChildViewById(rootView, id);
      if (viewLuckyGift == null) {
        break missingId;
      }

      id = R.id.viewMsgTabAll;
      FrameLayout viewMsgTabAll = ViewBindings.findChildViewById(rootView, id);
      if (viewMsgTabAll == null) {
        break missingId;
      }

      id = R.id.viewMsgTabChat;
      FrameLayout viewMsgTabChat = ViewBindings.findChildViewById(rootView, id);
      if (viewMsgTabChat == null) {
        break missingId;
      }

      id = R.id.viewMsgTabRoom;
      FrameLayout viewMsgTabRoom = ViewBindings.findChildViewById(rootView, id);
      if (viewMsgTabRoom == null) {
        break missingId;
      }

      id = R.id.viewRoomBgVideo;
      DecorationMediaView viewRoomBgVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewRoomBgVideo == null) {
        break missingId;
      }

      id = R.id.viewRoomDanmaku;
      RoomDanmakuView viewRoomDanmaku = ViewBindings.findChildViewById(rootView, id);
      if (viewRoomDanmaku == null) {
        break missingId;
      }

      id = R.id.viewSeatRedDot;
      MyView viewSeatRedDot = ViewBindings.findChildViewById(rootView, id);
      if (viewSeatRedDot == null) {
        break missingId;
      }

      id = R.id.viewVipEntry;
      RoomVipEntryView viewVipEntry = ViewBindings.findChildViewById(rootView, id);
      if (viewVipEntry == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The argument order must match the
      // constructor's parameter list exactly, because most types repeat and a swap would not be
      // caught at compile time.
      return new ActivityRoomBinding((ConstraintLayout) rootView, bannerActivity, blurGift,
          blurMore, blurTarget, ivExitRoom, ivFollow, ivMemberAvatar1, ivMemberAvatar2,
          ivMemberAvatar3, ivMenuGift, ivMenuIM, ivMenuMic, ivMenuMore, ivMenuSeat, ivMusic, ivPlay,
          ivPlayBadge, ivRoomAvatar, ivRoomBg, ivRoomMini, ivSignal, layoutBottomMenu,
          layoutContent, layoutInfo, layoutMenuSeat, layoutMsg, layoutMsgTabs, layoutNotice,
          layoutOnlineAvatars, layoutOnlineUser, layoutPlayEntry, layoutRoot, layoutTopChips,
          layoutUserEnterBar, rvMic, rvMsg, stubEffectLayer, tvHostUserId, tvOnlineUser, tvRoomTitle,
          viewAssetBanner, viewChatInput, viewCrownLevel, viewGiftCombo, viewGiftFlying,
          viewIMRedDot, viewLuckyBagEntrance, viewLuckyGift, viewMsgTabAll, viewMsgTabChat,
          viewMsgTabRoom, viewRoomBgVideo, viewRoomDanmaku, viewSeatRedDot, viewVipEntry);
    }
    // Reached only through a break, so id is the failing one. getResourceName gives the full name
    // in the form package:type/entry; a missing rvMsg, for instance, yields a name ending in
    // id/rvMsg. It throws Resources.NotFoundException instead if the id does not resolve against
    // rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, so callers never have to
    // null-check the binding. The message carries the resource name, not the raw integer id, which
    // makes the missing view easy to find in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
