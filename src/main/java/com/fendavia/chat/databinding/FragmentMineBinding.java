/*
 * Holds typed references to the views of the fragment_mine layout, so callers can reach them
 * without repeated lookups. Both inflate overloads inflate the layout and pass its root to bind.
 * bind finds each required child by id and builds an instance only when every one is present. If
 * one is absent, bind throws NullPointerException naming the first missing id. An instance is
 * fixed once built, since every field is final, and getRoot returns the ConstraintLayout that the
 * lookups ran against.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.NestedScrollableHost;
import com.fendavia.main.mine.widget.MineVipEntryView;
import com.fendavia.ui.widget.StrokeTextView;
import com.fendavia.ui.widget.UserBadgeView;
import com.fendavia.ui.widget.UserIdView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.youth.banner.Banner;

/**
 * Implementing ViewBinding lets code that only knows the interface reach the root through getRoot.
 * Each instance is tied to the single view tree that was passed to bind.
 */
public final class FragmentMineBinding implements ViewBinding {
  /**
   * This is the view bind was called with, cast to ConstraintLayout; it is private and exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarFrameView avatarFrame;

  @NonNull
  public final Banner banner;

  @NonNull
  public final NestedScrollableHost bannerHost;

  /**
   * A ConstraintLayout Barrier draws nothing; it positions itself at the outermost edge of the
   * views it references. It is still a required view, so removing it from the layout makes bind
   * throw.
   */
  @NonNull
  public final Barrier barrierAvatar;

  @NonNull
  public final Barrier barrierFollowing;

  @NonNull
  public final Barrier barrierFriends;

  @NonNull
  public final Barrier barrierMineBanner;

  @NonNull
  public final Barrier barrierStatsBottom;

  @NonNull
  public final Barrier barrierVerify;

  @NonNull
  public final View bgEntryCard;

  @NonNull
  public final View bgVerifyBanner;

  @NonNull
  public final View clickBadge;

  @NonNull
  public final View clickLevel;

  @NonNull
  public final View clickRewards;

  @NonNull
  public final View clickStore;

  /**
   * Setting visibility on a ConstraintLayout Group applies it to every view the group references.
   * A visibility set directly on one of those member views can therefore be overridden at layout
   * time.
   */
  @NonNull
  public final Group groupVerify;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivCoinsBg;

  @NonNull
  public final ImageView ivEntryBadge;

  @NonNull
  public final ImageView ivEntryLevel;

  @NonNull
  public final ImageView ivEntryRewards;

  @NonNull
  public final ImageView ivEntryStore;

  @NonNull
  public final ImageView ivGemBg;

  /**
   * Its type is MineVipEntryView, not ImageView as the name suggests, so treat it as that widget
   * type.
   */
  @NonNull
  public final MineVipEntryView ivGetVip;

  @NonNull
  public final ImageView ivHeaderBg;

  @NonNull
  public final ImageView ivVerifyGem;

  @NonNull
  public final ImageView ivVerifyIcon;

  @NonNull
  public final UserBadgeView levelBadges;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvMineMenu;

  @NonNull
  public final RecyclerView rvMineMore;

  @NonNull
  public final NestedScrollView scrollRoot;

  @NonNull
  public final StrokeTextView tvCoins;

  @NonNull
  public final TextView tvCoinsAmount;

  @NonNull
  public final TextView tvEntryBadge;

  @NonNull
  public final TextView tvEntryLevel;

  @NonNull
  public final TextView tvEntryRewards;

  @NonNull
  public final TextView tvEntryStore;

  @NonNull
  public final TextView tvFollowersCount;

  @NonNull
  public final TextView tvFollowersLabel;

  @NonNull
  public final TextView tvFollowingCount;

  @NonNull
  public final TextView tvFollowingLabel;

  @NonNull
  public final TextView tvFriendsCount;

  @NonNull
  public final TextView tvFriendsLabel;

  @NonNull
  public final StrokeTextView tvGem;

  @NonNull
  public final TextView tvGemAmount;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvNickname;

  /**
   * Declared as MyTextView rather than a plain TextView, so the layout element with this id must
   * be that class.
   */
  @NonNull
  public final MyTextView tvVerifyNow;

  @NonNull
  public final TextView tvVerifyReward;

  @NonNull
  public final TextView tvVerifySubtitle;

  @NonNull
  public final TextView tvVerifyTitle;

  @NonNull
  public final UserIdView userIdView;

  private FragmentMineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AvatarFrameView avatarFrame, @NonNull Banner banner,
      @NonNull NestedScrollableHost bannerHost, @NonNull Barrier barrierAvatar,
      @NonNull Barrier barrierFollowing, @NonNull Barrier barrierFriends,
      @NonNull Barrier barrierMineBanner, @NonNull Barrier barrierStatsBottom,
      @NonNull Barrier barrierVerify, @NonNull View bgEntryCard, @NonNull View bgVerifyBanner,
      @NonNull View clickBadge, @NonNull View clickLevel, @NonNull View clickRewards,
      @NonNull View clickStore, @NonNull Group groupVerify, @NonNull ImageView ivArrow,
      @NonNull ImageView ivCoinsBg, @NonNull ImageView ivEntryBadge,
      @NonNull ImageView ivEntryLevel, @NonNull ImageView ivEntryRewards,
      @NonNull ImageView ivEntryStore, @NonNull ImageView ivGemBg,
      @NonNull MineVipEntryView ivGetVip, @NonNull ImageView ivHeaderBg,
      @NonNull ImageView ivVerifyGem, @NonNull ImageView ivVerifyIcon,
      @NonNull UserBadgeView levelBadges, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull RecyclerView rvMineMenu, @NonNull RecyclerView rvMineMore,
      @NonNull NestedScrollView scrollRoot, @NonNull StrokeTextView tvCoins,
      @NonNull TextView tvCoinsAmount, @NonNull TextView tvEntryBadge,
      @NonNull TextView tvEntryLevel, @NonNull TextView tvEntryRewards,
      @NonNull TextView tvEntryStore, @NonNull TextView tvFollowersCount,
      @NonNull TextView tvFollowersLabel, @NonNull TextView tvFollowingCount,
      @NonNull TextView tvFollowingLabel, @NonNull TextView tvFriendsCount,
      @NonNull TextView tvFriendsLabel, @NonNull StrokeTextView tvGem,
      @NonNull TextView tvGemAmount, @NonNull TextView tvGender, @NonNull TextView tvNickname,
      @NonNull MyTextView tvVerifyNow, @NonNull TextView tvVerifyReward,
      @NonNull TextView tvVerifySubtitle, @NonNull TextView tvVerifyTitle,
      @NonNull UserIdView userIdView) {
    // Java requires each final field to be assigned exactly once here. The order of these
    // assignments has no effect.
    this.rootView = rootView;
    this.avatarFrame = avatarFrame;
    this.banner = banner;
    this.bannerHost = bannerHost;
    this.barrierAvatar = barrierAvatar;
    this.barrierFollowing = barrierFollowing;
    this.barrierFriends = barrierFriends;
    this.barrierMineBanner = barrierMineBanner;
    this.barrierStatsBottom = barrierStatsBottom;
    this.barrierVerify = barrierVerify;
    this.bgEntryCard = bgEntryCard;
    this.bgVerifyBanner = bgVerifyBanner;
    this.clickBadge = clickBadge;
    this.clickLevel = clickLevel;
    this.clickRewards = clickRewards;
    this.clickStore = clickStore;
    this.groupVerify = groupVerify;
    this.ivArrow = ivArrow;
    this.ivCoinsBg = ivCoinsBg;
    this.ivEntryBadge = ivEntryBadge;
    this.ivEntryLevel = ivEntryLevel;
    this.ivEntryRewards = ivEntryRewards;
    this.ivEntryStore = ivEntryStore;
    this.ivGemBg = ivGemBg;
    this.ivGetVip = ivGetVip;
    this.ivHeaderBg = ivHeaderBg;
    this.ivVerifyGem = ivVerifyGem;
    this.ivVerifyIcon = ivVerifyIcon;
    this.levelBadges = levelBadges;
    this.refreshLayout = refreshLayout;
    this.rvMineMenu = rvMineMenu;
    this.rvMineMore = rvMineMore;
    this.scrollRoot = scrollRoot;
    this.tvCoins = tvCoins;
    this.tvCoinsAmount = tvCoinsAmount;
    this.tvEntryBadge = tvEntryBadge;
    this.tvEntryLevel = tvEntryLevel;
    this.tvEntryRewards = tvEntryRewards;
    this.tvEntryStore = tvEntryStore;
    this.tvFollowersCount = tvFollowersCount;
    this.tvFollowersLabel = tvFollowersLabel;
    this.tvFollowingCount = tvFollowingCount;
    this.tvFollowingLabel = tvFollowingLabel;
    this.tvFriendsCount = tvFriendsCount;
    this.tvFriendsLabel = tvFriendsLabel;
    this.tvGem = tvGem;
    this.tvGemAmount = tvGemAmount;
    this.tvGender = tvGender;
    this.tvNickname = tvNickname;
    this.tvVerifyNow = tvVerifyNow;
    this.tvVerifyReward = tvVerifyReward;
    this.tvVerifySubtitle = tvVerifySubtitle;
    this.tvVerifyTitle = tvVerifyTitle;
    this.userIdView = userIdView;
  }

  /**
   * Returns the same view on every call: the top of the tree that contains every other field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater builds no layout params for the root, so layout_ attributes
   * on the layout's top element are dropped. Use the three-argument overload when a parent is
   * known.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the inflater build the root's layout params
    // from parent. It also returns the inflated root itself, whereas with attach set to true it
    // would return parent, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      // Attaching happens here, before bind runs. If a required view turns out to be missing, the
      // root is already inside parent by the time bind throws.
      parent.addView(root);
    }
    // Either overload ends here, so the required-view check below applies to every inflated tree.
    return bind(root);
  }

  /**
   * Accepts any view tree built from this layout, including one inflated elsewhere. rootView must
   * be a ConstraintLayout, or the cast in the constructor call fails with ClassCastException after
   * all the lookups have passed.
   */
  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one ends up in the error below.
    int id;
    // A break from this labeled block skips the return and lands at the error code after the
    // block, with id still set to the view that failed. The return inside the block is the only
    // normal exit.
    missingId: {
      // id is updated before each lookup, so when a break happens it names the lookup that just
      // failed, not the one before it.
      id = R.id.avatarFrame;
      // findChildViewById searches below rootView. The result type is inferred from the variable,
      // so a view that has the right id but the wrong class causes a ClassCastException here
      // instead of a null.
      AvatarFrameView avatarFrame = ViewBindings.findChildViewById(rootView, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bannerHost;
      NestedScrollableHost bannerHost = ViewBindings.findChildViewById(rootView, id);
      if (bannerHost == null) {
        break missingId;
      }

      // Barriers are looked up and checked like visible views. A layout that omits one fails here,
      // even though nothing on screen depends on the reference.
      id = R.id.barrierAvatar;
      Barrier barrierAvatar = ViewBindings.findChildViewById(rootView, id);
      if (barrierAvatar == null) {
        break missingId;
      }

      id = R.id.barrierFollowing;
      Barrier barrierFollowing = ViewBindings.findChildViewById(rootView, id);
      if (barrierFollowing == null) {
        break missingId;
      }

      id = R.id.barrierFriends;
      Barrier barrierFriends = ViewBindings.findChildViewById(rootView, id);
      if (barrierFriends == null) {
        break missingId;
      }

      id = R.id.barrierMineBanner;
      Barrier barrierMineBanner = ViewBindings.findChildViewById(rootView, id);
      if (barrierMineBanner == null) {
        break missingId;
      }

      id = R.id.barrierStatsBottom;
      Barrier barrierStatsBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierStatsBottom == null) {
        break missingId;
      }

      id = R.id.barrierVerify;
      Barrier barrierVerify = ViewBindings.findChildViewById(rootView, id);
      if (barrierVerify == null) {
        break missingId;
      }

      id = R.id.bgEntryCard;
      View bgEntryCard = ViewBindings.findChildViewById(rootView, id);
      if (bgEntryCard == null) {
        break missingId;
      }

      id = R.id.bgVerifyBanner;
      View bgVerifyBanner = ViewBindings.findChildViewById(rootView, id);
      if (bgVerifyBanner == null) {
        break missingId;
      }

      id = R.id.clickBadge;
      View clickBadge = ViewBindings.findChildViewById(rootView, id);
      if (clickBadge == null) {
        break missingId;
      }

      id = R.id.clickLevel;
      View clickLevel = ViewBindings.findChildViewById(rootView, id);
      if (clickLevel == null) {
        break missingId;
      }

      id = R.id.clickRewards;
      View clickRewards = ViewBindings.findChildViewById(rootView, id);
      if (clickRewards == null) {
        break missingId;
      }

      id = R.id.clickStore;
      View clickStore = ViewBindings.findChildViewById(rootView, id);
      if (clickStore == null) {
        break missingId;
      }

      // The Group helper must exist for the same reason: its field is @NonNull, and callers can
      // toggle it without checking.
      id = R.id.groupVerify;
      Group groupVerify = ViewBindings.findChildViewById(rootView, id);
      if (groupVerify == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivCoinsBg;
      ImageView ivCoinsBg = ViewBindings.findChildViewById(rootView, id);
      if (ivCoinsBg == null) {
        break missingId;
      }

      id = R.id.ivEntryBadge;
      ImageView ivEntryBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryBadge == null) {
        break missingId;
      }

      id = R.id.ivEntryLevel;
      ImageView ivEntryLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryLevel == null) {
        break missingId;
      }

      id = R.id.ivEntryRewards;
      ImageView ivEntryRewards = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryRewards == null) {
        break missingId;
      }

      id = R.id.ivEntryStore;
      ImageView ivEntryStore = ViewBindings.findChildViewById(rootView, id);
      if (ivEntryStore == null) {
        break missingId;
      }

      id = R.id.ivGemBg;
      ImageView ivGemBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGemBg == null) {
        break missingId;
      }

      // The variable's type decides the cast. The layout element with this id must be a
      // MineVipEntryView or a subclass of it.
      id = R.id.ivGetVip;
      MineVipEntryView ivGetVip = ViewBindings.findChildViewById(rootView, id);
      if (ivGetVip == null) {
        break missingId;
      }

      id = R.id.ivHeaderBg;
      ImageView ivHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivVerifyGem;
      ImageView ivVerifyGem = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyGem == null) {
        break missingId;
      }

      id = R.id.ivVerifyIcon;
      ImageView ivVerifyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVerifyIcon == null) {
        break missingId;
      }

      id = R.id.levelBadges;
      UserBadgeView levelBadges = ViewBindings.findChildViewById(rootView, id);
      if (levelBadges == null) {
        break missingId;
      }

      // Nested views such as this one are still found, because the search reaches down through
      // intermediate containers. So the layout may wrap views without changing these lookups.
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvMineMenu;
      RecyclerView rvMineMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMineMenu == null) {
        break missingId;
      }

      id = R.id.rvMineMore;
      RecyclerView rvMineMore = ViewBindings.findChildViewById(rootView, id);
      if (rvMineMore == null) {
        break missingId;
      }

      // Like the others, this lookup only succeeds for a descendant of rootView.
      id = R.id.scrollRoot;
      NestedScrollView scrollRoot = ViewBindings.findChildViewById(rootView, id);
      if (scrollRoot == null) {
        break missingId;
      }

      // This id must resolve to a StrokeTextView, the same requirement tvGem has further down.
      id = R.id.tvCoins;
      StrokeTextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tvCoinsAmount;
      TextView tvCoinsAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsAmount == null) {
        break missingId;
      }

      id = R.id.tvEntryBadge;
      TextView tvEntryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryBadge == null) {
        break missingId;
      }

      id = R.id.tvEntryLevel;
      TextView tvEntryLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryLevel == null) {
        break missingId;
      }

      id = R.id.tvEntryRewards;
      TextView tvEntryRewards = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryRewards == null) {
        break missingId;
      }

      id = R.id.tvEntryStore;
      TextView tvEntryStore = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryStore == null) {
        break missingId;
      }

      id = R.id.tvFollowersCount;
      TextView tvFollowersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowersCount == null) {
        break missingId;
      }

      id = R.id.tvFollowersLabel;
      TextView tvFollowersLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowersLabel == null) {
        break missingId;
      }

      id = R.id.tvFollowingCount;
      TextView tvFollowingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingCount == null) {
        break missingId;
      }

      id = R.id.tvFollowingLabel;
      TextView tvFollowingLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingLabel == null) {
        break missingId;
      }

      id = R.id.tvFriendsCount;
      TextView tvFriendsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendsCount == null) {
        break missingId;
      }

      id = R.id.tvFriendsLabel;
      TextView tvFriendsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFriendsLabel == null) {
        break missingId;
      }

      id = R.id.tvGem;
      StrokeTextView tvGem = ViewBindings.findChildViewById(rootView, id);
      if (tvGem == null) {
        break missingId;
      }

      id = R.id.tvGemAmount;
      TextView tvGemAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvGemAmount == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      // This id must resolve to a MyTextView. A plain TextView with this id would not be returned
      // as null; it would fail the implicit cast.
      id = R.id.tvVerifyNow;
      MyTextView tvVerifyNow = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyNow == null) {
        break missingId;
      }

      id = R.id.tvVerifyReward;
      TextView tvVerifyReward = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyReward == null) {
        break missingId;
      }

      id = R.id.tvVerifySubtitle;
      TextView tvVerifySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifySubtitle == null) {
        break missingId;
      }

      id = R.id.tvVerifyTitle;
      TextView tvVerifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyTitle == null) {
        break missingId;
      }

      // This is the last check. Reaching the return below means every lookup above found a
      // non-null view of the expected type.
      id = R.id.userIdView;
      UserIdView userIdView = ViewBindings.findChildViewById(rootView, id);
      if (userIdView == null) {
        break missingId;
      }

      // The explicit cast here is where a root that is not a ConstraintLayout is rejected.
      return new FragmentMineBinding((ConstraintLayout) rootView, avatarFrame, banner, bannerHost,
          barrierAvatar, barrierFollowing, barrierFriends, barrierMineBanner, barrierStatsBottom,
          barrierVerify, bgEntryCard, bgVerifyBanner, clickBadge, clickLevel, clickRewards,
          clickStore, groupVerify, ivArrow, ivCoinsBg, ivEntryBadge, ivEntryLevel, ivEntryRewards,
          ivEntryStore, ivGemBg, ivGetVip, ivHeaderBg, ivVerifyGem, ivVerifyIcon, levelBadges,
          refreshLayout, rvMineMenu, rvMineMore, scrollRoot, tvCoins, tvCoinsAmount, tvEntryBadge,
          tvEntryLevel, tvEntryRewards, tvEntryStore, tvFollowersCount, tvFollowersLabel,
          tvFollowingCount, tvFollowingLabel, tvFriendsCount, tvFriendsLabel, tvGem, tvGemAmount,
          tvGender, tvNickname, tvVerifyNow, tvVerifyReward, tvVerifySubtitle, tvVerifyTitle,
          userIdView);
    }
    // getResourceName turns the numeric id into "package:type/entry" form. For example, if
    // tvGender is the first view absent, the message ends with "<package>:id/tvGender", and later
    // views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, makes a layout that lacks a required view fail at
    // bind time instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
