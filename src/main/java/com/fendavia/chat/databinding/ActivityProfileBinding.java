/*
 * Wraps the inflated profile screen layout and keeps a typed reference to each of its named child
 * views, so callers reach them through fields instead of repeated lookups. Control runs from
 * either inflate overload into bind, which finds every required view by resource id in a fixed
 * order, wraps the three stat rows in nested ItemProfileStatBinding objects and passes everything
 * to the private constructor. A binding is only built once every lookup has succeeded, so no field
 * of a returned binding is null; otherwise bind throws, naming the first id it could not find. All
 * fields are final, so a binding never changes which views it points at, and inflating again
 * yields a new binding.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fendavia.chat.R;
import com.fendavia.main.mine.widget.ProfileAlbumView;
import com.fendavia.ui.widget.LevelBadgeView;
import com.fendavia.ui.widget.UserIdView;
import com.fendavia.ui.widget.decoration.AvatarFrameView;
import com.fendavia.ui.widget.decoration.DecorationMediaView;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the top-level view
 * through getRoot.
 */
public final class ActivityProfileBinding implements ViewBinding {

    /**
     * Private and exposed only through getRoot; bind casts its argument to ConstraintLayout, so
     * the layout's top view must be one, or the cast fails once all lookups have passed.
     */
    private final ConstraintLayout rootView;
    /**
     * Each public field is assigned exactly once in the constructor from a lookup that bind has
     * already checked for null.
     */
    public final AvatarFrameView avatarFrame;

    public final BlurView bannedBlur;

    public final Guideline bannedIconTop;

    public final ConstraintLayout bannedOverlay;

    public final MyLinearLayout btnChat;

    public final MyLinearLayout btnFollow;

    public final MyTextView btnRoomGo;

    public final MyView honorIndicator;

    public final MyImageView ivBack;

    public final ImageView ivBanned;

    public final MyImageView ivBannedBack;

    public final ImageView ivCountry;

    public final ProfileAlbumView ivCover;

    public final MyImageView ivEdit;

    public final MyImageView ivOther;

    public final ImageView ivRoomWave;

    public final LinearLayout levelRow;

    public final MyConstraintLayout onlineBadge;

    public final MyView onlineDot;

    public final ConstraintLayout profileActions;

    public final BlurTarget profileBlurTarget;

    public final MyView profileIndicator;

    public final ViewPager2 profilePager;

    public final NestedScrollView profileScroll;

    public final View profileScrollSpacer;

    public final MyView profileSheet;

    public final View profileToolbarBackground;

    public final MyConstraintLayout roomBanner;

    /**
     * Unlike the view fields, the three stat fields hold nested bindings whose own root is the row
     * view found under the matching id.
     */
    public final ItemProfileStatBinding statFollowers;

    public final ItemProfileStatBinding statFollowing;

    public final ItemProfileStatBinding statFriends;

    public final TextView tvAge;

    public final LevelBadgeView tvCharm;

    public final TextView tvHonorTab;

    public final TextView tvNickname;

    public final TextView tvProfileTab;

    public final TextView tvRoomName;

    public final TextView tvToolbarNickname;

    public final LevelBadgeView tvWealth;

    public final UserIdView userIdView;

    public final DecorationMediaView viewCar;

    /**
     * Only bind calls this, so every argument is non-null. Arguments are positional and several
     * neighbours share a type (ivBack, ivBannedBack, ivEdit and ivOther are all MyImageView), so
     * reordering parameters here without reordering the call in bind would still compile but wire
     * fields to the wrong views.
     */
    private ActivityProfileBinding(ConstraintLayout rootView, AvatarFrameView avatarFrame, BlurView bannedBlur,
            Guideline bannedIconTop, ConstraintLayout bannedOverlay, MyLinearLayout btnChat,
            MyLinearLayout btnFollow, MyTextView btnRoomGo, MyView honorIndicator, MyImageView ivBack,
            ImageView ivBanned, MyImageView ivBannedBack, ImageView ivCountry, ProfileAlbumView ivCover,
            MyImageView ivEdit, MyImageView ivOther, ImageView ivRoomWave, LinearLayout levelRow,
            MyConstraintLayout onlineBadge, MyView onlineDot, ConstraintLayout profileActions,
            BlurTarget profileBlurTarget, MyView profileIndicator, ViewPager2 profilePager,
            NestedScrollView profileScroll, View profileScrollSpacer, MyView profileSheet,
            View profileToolbarBackground, MyConstraintLayout roomBanner, ItemProfileStatBinding statFollowers,
            ItemProfileStatBinding statFollowing, ItemProfileStatBinding statFriends, TextView tvAge,
            LevelBadgeView tvCharm, TextView tvHonorTab, TextView tvNickname, TextView tvProfileTab,
            TextView tvRoomName, TextView tvToolbarNickname, LevelBadgeView tvWealth, UserIdView userIdView,
            DecorationMediaView viewCar) {
        this.rootView = rootView;
        this.avatarFrame = avatarFrame;
        this.bannedBlur = bannedBlur;
        this.bannedIconTop = bannedIconTop;
        this.bannedOverlay = bannedOverlay;
        this.btnChat = btnChat;
        this.btnFollow = btnFollow;
        this.btnRoomGo = btnRoomGo;
        this.honorIndicator = honorIndicator;
        this.ivBack = ivBack;
        this.ivBanned = ivBanned;
        this.ivBannedBack = ivBannedBack;
        this.ivCountry = ivCountry;
        this.ivCover = ivCover;
        this.ivEdit = ivEdit;
        this.ivOther = ivOther;
        this.ivRoomWave = ivRoomWave;
        this.levelRow = levelRow;
        this.onlineBadge = onlineBadge;
        this.onlineDot = onlineDot;
        this.profileActions = profileActions;
        this.profileBlurTarget = profileBlurTarget;
        this.profileIndicator = profileIndicator;
        this.profilePager = profilePager;
        this.profileScroll = profileScroll;
        this.profileScrollSpacer = profileScrollSpacer;
        this.profileSheet = profileSheet;
        this.profileToolbarBackground = profileToolbarBackground;
        this.roomBanner = roomBanner;
        this.statFollowers = statFollowers;
        this.statFollowing = statFollowing;
        this.statFriends = statFriends;
        this.tvAge = tvAge;
        this.tvCharm = tvCharm;
        this.tvHonorTab = tvHonorTab;
        this.tvNickname = tvNickname;
        this.tvProfileTab = tvProfileTab;
        this.tvRoomName = tvRoomName;
        this.tvToolbarNickname = tvToolbarNickname;
        this.tvWealth = tvWealth;
        this.userIdView = userIdView;
        this.viewCar = viewCar;
    }

    /**
     * Returns the same instance on every call; after inflate it is the top view of the profile
     * layout, which is what a caller would add to the screen.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root's layout_ attributes have no parent to produce layout params
     * from, and nothing is attached.
     */
    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must be non-null, or parent.addView throws
     * a NullPointerException.
     */
    public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false so the inflater returns the layout's own root,
        // which bind needs; with true it would return parent instead. Parent, when given, still
        // supplies layout params for the root.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        if (attachToParent) {
            // Attaching happens before binding, so the view is already in parent by the time bind
            // runs its lookups.
            parent.addView(root);
        }
        // Whether or not it was attached, the same root view is bound, so getRoot returns that
        // view and not parent.
        return bind(root);
    }

    /**
     * Can also be called on a view inflated elsewhere from the same layout; it performs no
     * inflation itself.
     */
    public static ActivityProfileBinding bind(View rootView) {
        // Looks up each required view in turn; the first one that is missing is reported below.
        int id;
        // Any break leaves this labelled block and skips the return, landing on the error code
        // below with id still holding the id whose lookup just failed.
        missingId: {
            // id is set before each lookup so that a break always reports the right view. For
            // example, if avatarFrame and bannedBlur are found but bannedIconTop is not, id is
            // R.id.bannedIconTop when the break happens and the message names it.
            id = R.id.avatarFrame;
            // The declared type of the local drives the generic return type; a view that has this
            // id but a different class gets past the null check and fails with a
            // ClassCastException instead of the missing-view error.
            AvatarFrameView avatarFrame = ViewBindings.findChildViewById(rootView, id);
            if (avatarFrame == null) {
                break missingId;
            }

            // Lookups follow alphabetical order of the id names; changing the order only changes
            // which id is reported when more than one is missing.
            id = R.id.bannedBlur;
            BlurView bannedBlur = ViewBindings.findChildViewById(rootView, id);
            if (bannedBlur == null) {
                break missingId;
            }

            // A Guideline is a View, so it is found by id and null-checked the same way even
            // though it is only a layout helper.
            id = R.id.bannedIconTop;
            Guideline bannedIconTop = ViewBindings.findChildViewById(rootView, id);
            if (bannedIconTop == null) {
                break missingId;
            }

            id = R.id.bannedOverlay;
            ConstraintLayout bannedOverlay = ViewBindings.findChildViewById(rootView, id);
            if (bannedOverlay == null) {
                break missingId;
            }

            id = R.id.btnChat;
            MyLinearLayout btnChat = ViewBindings.findChildViewById(rootView, id);
            if (btnChat == null) {
                break missingId;
            }

            id = R.id.btnFollow;
            MyLinearLayout btnFollow = ViewBindings.findChildViewById(rootView, id);
            if (btnFollow == null) {
                break missingId;
            }

            id = R.id.btnRoomGo;
            MyTextView btnRoomGo = ViewBindings.findChildViewById(rootView, id);
            if (btnRoomGo == null) {
                break missingId;
            }

            id = R.id.honorIndicator;
            MyView honorIndicator = ViewBindings.findChildViewById(rootView, id);
            if (honorIndicator == null) {
                break missingId;
            }

            id = R.id.ivBack;
            MyImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.ivBanned;
            ImageView ivBanned = ViewBindings.findChildViewById(rootView, id);
            if (ivBanned == null) {
                break missingId;
            }

            id = R.id.ivBannedBack;
            MyImageView ivBannedBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBannedBack == null) {
                break missingId;
            }

            id = R.id.ivCountry;
            ImageView ivCountry = ViewBindings.findChildViewById(rootView, id);
            if (ivCountry == null) {
                break missingId;
            }

            id = R.id.ivCover;
            ProfileAlbumView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.ivEdit;
            MyImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
            if (ivEdit == null) {
                break missingId;
            }

            id = R.id.ivOther;
            MyImageView ivOther = ViewBindings.findChildViewById(rootView, id);
            if (ivOther == null) {
                break missingId;
            }

            id = R.id.ivRoomWave;
            ImageView ivRoomWave = ViewBindings.findChildViewById(rootView, id);
            if (ivRoomWave == null) {
                break missingId;
            }

            id = R.id.levelRow;
            LinearLayout levelRow = ViewBindings.findChildViewById(rootView, id);
            if (levelRow == null) {
                break missingId;
            }

            id = R.id.onlineBadge;
            MyConstraintLayout onlineBadge = ViewBindings.findChildViewById(rootView, id);
            if (onlineBadge == null) {
                break missingId;
            }

            id = R.id.onlineDot;
            MyView onlineDot = ViewBindings.findChildViewById(rootView, id);
            if (onlineDot == null) {
                break missingId;
            }

            id = R.id.profileActions;
            ConstraintLayout profileActions = ViewBindings.findChildViewById(rootView, id);
            if (profileActions == null) {
                break missingId;
            }

            // The blur target is looked up like any other view; this binding only stores it and
            // does not connect it to bannedBlur.
            id = R.id.profileBlurTarget;
            BlurTarget profileBlurTarget = ViewBindings.findChildViewById(rootView, id);
            if (profileBlurTarget == null) {
                break missingId;
            }

            id = R.id.profileIndicator;
            MyView profileIndicator = ViewBindings.findChildViewById(rootView, id);
            if (profileIndicator == null) {
                break missingId;
            }

            id = R.id.profilePager;
            ViewPager2 profilePager = ViewBindings.findChildViewById(rootView, id);
            if (profilePager == null) {
                break missingId;
            }

            id = R.id.profileScroll;
            NestedScrollView profileScroll = ViewBindings.findChildViewById(rootView, id);
            if (profileScroll == null) {
                break missingId;
            }

            id = R.id.profileScrollSpacer;
            View profileScrollSpacer = ViewBindings.findChildViewById(rootView, id);
            if (profileScrollSpacer == null) {
                break missingId;
            }

            id = R.id.profileSheet;
            MyView profileSheet = ViewBindings.findChildViewById(rootView, id);
            if (profileSheet == null) {
                break missingId;
            }

            id = R.id.profileToolbarBackground;
            View profileToolbarBackground = ViewBindings.findChildViewById(rootView, id);
            if (profileToolbarBackground == null) {
                break missingId;
            }

            id = R.id.roomBanner;
            MyConstraintLayout roomBanner = ViewBindings.findChildViewById(rootView, id);
            if (roomBanner == null) {
                break missingId;
            }

            // Each stat row is looked up as a plain View because its nested binding, not this
            // class, knows the row's inner views.
            id = R.id.statFollowers;
            View statFollowers = ViewBindings.findChildViewById(rootView, id);
            if (statFollowers == null) {
                break missingId;
            }
            // The nested binding gets only this row's view as its root, so its own lookups stay
            // inside this row.
            ItemProfileStatBinding statFollowersBinding = ItemProfileStatBinding.bind(statFollowers);

            id = R.id.statFollowing;
            View statFollowing = ViewBindings.findChildViewById(rootView, id);
            if (statFollowing == null) {
                break missingId;
            }
            ItemProfileStatBinding statFollowingBinding = ItemProfileStatBinding.bind(statFollowing);

            // The three stat rows share one binding type but are found under different ids, so
            // each nested binding refers to a separate row.
            id = R.id.statFriends;
            View statFriends = ViewBindings.findChildViewById(rootView, id);
            if (statFriends == null) {
                break missingId;
            }
            ItemProfileStatBinding statFriendsBinding = ItemProfileStatBinding.bind(statFriends);

            id = R.id.tvAge;
            TextView tvAge = ViewBindings.findChildViewById(rootView, id);
            if (tvAge == null) {
                break missingId;
            }

            // tvCharm and tvWealth share the LevelBadgeView type, as do the three stat bindings,
            // which is why the positional order of the final constructor call matters.
            id = R.id.tvCharm;
            LevelBadgeView tvCharm = ViewBindings.findChildViewById(rootView, id);
            if (tvCharm == null) {
                break missingId;
            }

            id = R.id.tvHonorTab;
            TextView tvHonorTab = ViewBindings.findChildViewById(rootView, id);
            if (tvHonorTab == null) {
                break missingId;
            }

            id = R.id.tvNickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tvProfileTab;
            TextView tvProfileTab = ViewBindings.findChildViewById(rootView, id);
            if (tvProfileTab == null) {
                break missingId;
            }

            id = R.id.tvRoomName;
            TextView tvRoomName = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomName == null) {
                break missingId;
            }

            id = R.id.tvToolbarNickname;
            TextView tvToolbarNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbarNickname == null) {
                break missingId;
            }

            id = R.id.tvWealth;
            LevelBadgeView tvWealth = ViewBindings.findChildViewById(rootView, id);
            if (tvWealth == null) {
                break missingId;
            }

            id = R.id.userIdView;
            UserIdView userIdView = ViewBindings.findChildViewById(rootView, id);
            if (userIdView == null) {
                break missingId;
            }

            // Last required view; reaching the return below means all lookups succeeded.
            id = R.id.viewCar;
            DecorationMediaView viewCar = ViewBindings.findChildViewById(rootView, id);
            if (viewCar == null) {
                break missingId;
            }

            // The cast of rootView happens only here, after every lookup has passed. Stat
            // arguments are the nested bindings built above, not the raw row views.
            return new ActivityProfileBinding((ConstraintLayout) rootView, avatarFrame, bannedBlur,
                    bannedIconTop, bannedOverlay, btnChat, btnFollow, btnRoomGo, honorIndicator,
                    ivBack, ivBanned, ivBannedBack, ivCountry, ivCover, ivEdit, ivOther, ivRoomWave,
                    levelRow, onlineBadge, onlineDot, profileActions, profileBlurTarget,
                    profileIndicator, profilePager, profileScroll, profileScrollSpacer, profileSheet,
                    profileToolbarBackground, roomBanner, statFollowersBinding, statFollowingBinding,
                    statFriendsBinding, tvAge, tvCharm, tvHonorTab, tvNickname, tvProfileTab,
                    tvRoomName, tvToolbarNickname, tvWealth, userIdView, viewCar);
        }
        // Reached only through a break. getResourceName turns the numeric id into its
        // package:type/entry name, so the message ends in something like id/tvAge rather than a
        // bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException carrying the resource name, so a caller sees which
        // required view the layout did not contain.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
