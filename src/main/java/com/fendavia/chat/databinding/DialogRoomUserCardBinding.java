/*
 * Holds typed references to the views of the dialog_room_user_card layout, so callers can reach
 * them without repeated ID lookups. A caller either inflates the layout through one of the inflate
 * methods or hands an already inflated tree to bind. Both paths end in bind, which looks up each
 * required child by ID and throws at the first one it cannot find; otherwise it passes all the
 * views to the private constructor. The resulting object does not change: its fields are final,
 * and getRoot returns the tree's top view, which must be a ConstraintLayout.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.room.widget.ProfileAlbumStripView;
import com.fendavia.ui.widget.UserBadgeView;
import com.fendavia.ui.widget.UserIdView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.decoration.DecorationMediaView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogRoomUserCardBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed through getRoot. bind casts the view it
   * receives to ConstraintLayout, so a root of another type fails with ClassCastException before
   * this is ever set.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is final and assigned once in the constructor. bind null-checks each
   * one by the same ID before that, so code holding a binding can use each field directly.
   */
  @NonNull
  public final UserBadgeView badgeLevels;

  @NonNull
  public final AvatarFrameView frameAvatar;

  @NonNull
  public final DecorationMediaView frameCard;

  @NonNull
  public final ImageView ivAt;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivCountryFlag;

  @NonNull
  public final ImageView ivFollow;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivMicAction;

  @NonNull
  public final ImageView ivReport;

  @NonNull
  public final ImageView ivSelfLeave;

  @NonNull
  public final ImageView ivSilenceAction;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final MyLinearLayout layoutBio;

  @NonNull
  public final MyLinearLayout layoutCountry;

  @NonNull
  public final MyLinearLayout layoutHonorCard;

  @NonNull
  public final LinearLayout layoutHonors;

  @NonNull
  public final LinearLayout layoutIdRow;

  @NonNull
  public final LinearLayout layoutKickOut;

  @NonNull
  public final LinearLayout layoutLeave;

  @NonNull
  public final LinearLayout layoutManage;

  @NonNull
  public final LinearLayout layoutMicOff;

  /**
   * A ConstraintLayout found by ID below the root, separate from rootView even though both share a
   * type.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final LinearLayout layoutSilence;

  @NonNull
  public final LinearLayout layoutStats;

  /**
   * Written with its fully qualified class name because MyView is not imported. bind looks it up
   * like the other children.
   */
  @NonNull
  public final com.fendavia.ui.widget.myviews.MyView loadingScrim;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final HorizontalScrollView scrollHonors;

  @NonNull
  public final MyTextView tvCountry;

  @NonNull
  public final MyTextView tvFollowers;

  @NonNull
  public final MyTextView tvFollowing;

  @NonNull
  public final MyTextView tvFriends;

  @NonNull
  public final MyTextView tvHonorCount;

  @NonNull
  public final MyTextView tvMicAction;

  @NonNull
  public final MyTextView tvNickname;

  @NonNull
  public final MyTextView tvSign;

  @NonNull
  public final MyTextView tvSilenceAction;

  @NonNull
  public final UserIdView userIdView;

  @NonNull
  public final ProfileAlbumStripView viewAlbum;

  /**
   * Typed as plain View, so bind accepts a view of any class under this ID. The other lookups fail
   * with ClassCastException when the found view is of another class.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Private, so bind is the only way to build one. Many parameters share a type, such as the
   * ImageView and MyTextView ones, so the argument order in bind must match this list exactly; the
   * compiler will not catch two swapped views of one type.
   */
  private DialogRoomUserCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull UserBadgeView badgeLevels, @NonNull AvatarFrameView frameAvatar,
      @NonNull DecorationMediaView frameCard, @NonNull ImageView ivAt, @NonNull ImageView ivChat,
      @NonNull ImageView ivCountryFlag, @NonNull ImageView ivFollow, @NonNull ImageView ivGift,
      @NonNull ImageView ivMicAction, @NonNull ImageView ivReport, @NonNull ImageView ivSelfLeave,
      @NonNull ImageView ivSilenceAction, @NonNull LinearLayout layoutActions,
      @NonNull MyLinearLayout layoutBio, @NonNull MyLinearLayout layoutCountry,
      @NonNull MyLinearLayout layoutHonorCard, @NonNull LinearLayout layoutHonors,
      @NonNull LinearLayout layoutIdRow, @NonNull LinearLayout layoutKickOut,
      @NonNull LinearLayout layoutLeave, @NonNull LinearLayout layoutManage,
      @NonNull LinearLayout layoutMicOff, @NonNull ConstraintLayout layoutPanel,
      @NonNull LinearLayout layoutSilence, @NonNull LinearLayout layoutStats,
      @NonNull com.fendavia.ui.widget.myviews.MyView loadingScrim,
      @NonNull ProgressBar progressLoading, @NonNull HorizontalScrollView scrollHonors,
      @NonNull MyTextView tvCountry, @NonNull MyTextView tvFollowers,
      @NonNull MyTextView tvFollowing, @NonNull MyTextView tvFriends,
      @NonNull MyTextView tvHonorCount, @NonNull MyTextView tvMicAction,
      @NonNull MyTextView tvNickname, @NonNull MyTextView tvSign,
      @NonNull MyTextView tvSilenceAction, @NonNull UserIdView userIdView,
      @NonNull ProfileAlbumStripView viewAlbum, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.badgeLevels = badgeLevels;
    this.frameAvatar = frameAvatar;
    this.frameCard = frameCard;
    this.ivAt = ivAt;
    this.ivChat = ivChat;
    this.ivCountryFlag = ivCountryFlag;
    this.ivFollow = ivFollow;
    this.ivGift = ivGift;
    this.ivMicAction = ivMicAction;
    this.ivReport = ivReport;
    this.ivSelfLeave = ivSelfLeave;
    this.ivSilenceAction = ivSilenceAction;
    this.layoutActions = layoutActions;
    this.layoutBio = layoutBio;
    this.layoutCountry = layoutCountry;
    this.layoutHonorCard = layoutHonorCard;
    this.layoutHonors = layoutHonors;
    this.layoutIdRow = layoutIdRow;
    this.layoutKickOut = layoutKickOut;
    this.layoutLeave = layoutLeave;
    this.layoutManage = layoutManage;
    this.layoutMicOff = layoutMicOff;
    this.layoutPanel = layoutPanel;
    this.layoutSilence = layoutSilence;
    this.layoutStats = layoutStats;
    this.loadingScrim = loadingScrim;
    this.progressLoading = progressLoading;
    this.scrollHonors = scrollHonors;
    this.tvCountry = tvCountry;
    this.tvFollowers = tvFollowers;
    this.tvFollowing = tvFollowing;
    this.tvFriends = tvFriends;
    this.tvHonorCount = tvHonorCount;
    this.tvMicAction = tvMicAction;
    this.tvNickname = tvNickname;
    this.tvSign = tvSign;
    this.tvSilenceAction = tvSilenceAction;
    this.userIdView = userIdView;
    this.viewAlbum = viewAlbum;
    this.viewDivider = viewDivider;
  }

  /**
   * Returns the top view with the narrower ConstraintLayout type, which Java allows as a covariant
   * override of ViewBinding's View-typed getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to build layout
   * params from. The caller must add getRoot() to a parent itself for the view to be shown.
   */
  @NonNull
  public static DialogRoomUserCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added to it with
   * addView. With false, parent may be null and only shapes the layout params.
   */
  @NonNull
  public static DialogRoomUserCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent and the root's layout_ attributes without adding it. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_room_user_card, parent, false);
    // Attachment happens before bind, so if bind then throws for a missing view, the root stays
    // added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so the missing-view check applies to them as well.
    return bind(root);
  }

  /**
   * Works on any tree of this layout, including one inflated elsewhere. Lookups run top to bottom
   * in alphabetical order of ID name. The method either returns a full binding or throws; it never
   * returns one with a null field.
   */
  @NonNull
  public static DialogRoomUserCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be reported by name.
    int id;
    // Labeled block: each failed lookup breaks out to the code after the block, where id still
    // holds the ID that was being searched. Only the path where every lookup succeeds reaches the
    // return inside.
    missingId: {
      id = R.id.badgeLevels;
      // findChildViewById returns whatever type the variable expects, so a view with this ID but
      // of another class throws ClassCastException at this assignment instead of reaching the null
      // check.
      UserBadgeView badgeLevels = ViewBindings.findChildViewById(rootView, id);
      if (badgeLevels == null) {
        break missingId;
      }

      // Example: if badgeLevels was found but no view has this ID, id is R.id.frameAvatar at the
      // break, and the exception below names frameAvatar.
      id = R.id.frameAvatar;
      AvatarFrameView frameAvatar = ViewBindings.findChildViewById(rootView, id);
      if (frameAvatar == null) {
        break missingId;
      }

      id = R.id.frameCard;
      DecorationMediaView frameCard = ViewBindings.findChildViewById(rootView, id);
      if (frameCard == null) {
        break missingId;
      }

      id = R.id.ivAt;
      ImageView ivAt = ViewBindings.findChildViewById(rootView, id);
      if (ivAt == null) {
        break missingId;
      }

      id = R.id.ivChat;
      ImageView ivChat = ViewBindings.findChildViewById(rootView, id);
      if (ivChat == null) {
        break missingId;
      }

      id = R.id.ivCountryFlag;
      ImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.ivFollow;
      ImageView ivFollow = ViewBindings.findChildViewById(rootView, id);
      if (ivFollow == null) {
        break missingId;
      }

      id = R.id.ivGift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.ivMicAction;
      ImageView ivMicAction = ViewBindings.findChildViewById(rootView, id);
      if (ivMicAction == null) {
        break missingId;
      }

      id = R.id.ivReport;
      ImageView ivReport = ViewBindings.findChildViewById(rootView, id);
      if (ivReport == null) {
        break missingId;
      }

      id = R.id.ivSelfLeave;
      ImageView ivSelfLeave = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfLeave == null) {
        break missingId;
      }

      id = R.id.ivSilenceAction;
      ImageView ivSilenceAction = ViewBindings.findChildViewById(rootView, id);
      if (ivSilenceAction == null) {
        break missingId;
      }

      id = R.id.layoutActions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layoutBio;
      MyLinearLayout layoutBio = ViewBindings.findChildViewById(rootView, id);
      if (layoutBio == null) {
        break missingId;
      }

      id = R.id.layoutCountry;
      MyLinearLayout layoutCountry = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountry == null) {
        break missingId;
      }

      id = R.id.layoutHonorCard;
      MyLinearLayout layoutHonorCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutHonorCard == null) {
        break missingId;
      }

      id = R.id.layoutHonors;
      LinearLayout layoutHonors = ViewBindings.findChildViewById(rootView, id);
      if (layoutHonors == null) {
        break missingId;
      }

      id = R.id.layoutIdRow;
      LinearLayout layoutIdRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdRow == null) {
        break missingId;
      }

      id = R.id.layoutKickOut;
      LinearLayout layoutKickOut = ViewBindings.findChildViewById(rootView, id);
      if (layoutKickOut == null) {
        break missingId;
      }

      id = R.id.layoutLeave;
      LinearLayout layoutLeave = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeave == null) {
        break missingId;
      }

      id = R.id.layoutManage;
      LinearLayout layoutManage = ViewBindings.findChildViewById(rootView, id);
      if (layoutManage == null) {
        break missingId;
      }

      id = R.id.layoutMicOff;
      LinearLayout layoutMicOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutMicOff == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      ConstraintLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layoutSilence;
      LinearLayout layoutSilence = ViewBindings.findChildViewById(rootView, id);
      if (layoutSilence == null) {
        break missingId;
      }

      id = R.id.layoutStats;
      LinearLayout layoutStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutStats == null) {
        break missingId;
      }

      id = R.id.loadingScrim;
      com.fendavia.ui.widget.myviews.MyView loadingScrim = ViewBindings.findChildViewById(rootView, id);
      if (loadingScrim == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.scrollHonors;
      HorizontalScrollView scrollHonors = ViewBindings.findChildViewById(rootView, id);
      if (scrollHonors == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      MyTextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvFollowers;
      MyTextView tvFollowers = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowers == null) {
        break missingId;
      }

      id = R.id.tvFollowing;
      MyTextView tvFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowing == null) {
        break missingId;
      }

      id = R.id.tvFriends;
      MyTextView tvFriends = ViewBindings.findChildViewById(rootView, id);
      if (tvFriends == null) {
        break missingId;
      }

      id = R.id.tvHonorCount;
      MyTextView tvHonorCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHonorCount == null) {
        break missingId;
      }

      id = R.id.tvMicAction;
      MyTextView tvMicAction = ViewBindings.findChildViewById(rootView, id);
      if (tvMicAction == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      MyTextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvSign;
      MyTextView tvSign = ViewBindings.findChildViewById(rootView, id);
      if (tvSign == null) {
        break missingId;
      }

      id = R.id.tvSilenceAction;
      MyTextView tvSilenceAction = ViewBindings.findChildViewById(rootView, id);
      if (tvSilenceAction == null) {
        break missingId;
      }

      id = R.id.userIdView;
      UserIdView userIdView = ViewBindings.findChildViewById(rootView, id);
      if (userIdView == null) {
        break missingId;
      }

      id = R.id.viewAlbum;
      ProfileAlbumStripView viewAlbum = ViewBindings.findChildViewById(rootView, id);
      if (viewAlbum == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every earlier check passed, so all arguments
      // are non-null.
      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Only the children were checked above, so a root of another class throws ClassCastException
      // here, after all the lookups succeeded.
      return new DialogRoomUserCardBinding((ConstraintLayout) rootView, badgeLevels, frameAvatar,
          frameCard, ivAt, ivChat, ivCountryFlag, ivFollow, ivGift, ivMicAction, ivReport,
          ivSelfLeave, ivSilenceAction, layoutActions, layoutBio, layoutCountry, layoutHonorCard,
          layoutHonors, layoutIdRow, layoutKickOut, layoutLeave, layoutManage, layoutMicOff,
          layoutPanel, layoutSilence, layoutStats, loadingScrim, progressLoading, scrollHonors,
          tvCountry, tvFollowers, tvFollowing, tvFriends, tvHonorCount, tvMicAction, tvNickname,
          tvSign, tvSilenceAction, userIdView, viewAlbum, viewDivider);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, with package, type and entry, so the message names the view, for example one ending in
    // id/ivChat when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, keeping the @NonNull contract of bind. Only the first
    // missing ID appears, even if later ones are also absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
