/*
 * Binds the include_chat_agency_invitation layout. It has the same buttons, avatar and text views
 * as the application include, plus a status divider and a description text. inflate builds the
 * tree and hands it to bind. bind checks ten children in a fixed order and builds the holder only
 * when all are present; otherwise it throws NullPointerException naming the first absent id. The
 * holder keeps final references, so it refers to one view tree for its lifetime.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

public final class IncludeChatAgencyInvitationBinding implements ViewBinding {
    /**
     * Root returned by getRoot. The cast in bind requires the layout root to be a
     * MyConstraintLayout.
     */
    @NonNull
    private final MyConstraintLayout rootView;

    @NonNull
    public final MyTextView btnAgree;

    @NonNull
    public final MyTextView btnReject;

    @NonNull
    public final MyImageView ivAvatar;

    @NonNull
    public final MyView profileBackground;

    /**
     * Typed only as View, so callers get no widget-specific methods on it, and bind accepts any
     * view class under that id.
     */
    @NonNull
    public final View statusDivider;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserId;

    private IncludeChatAgencyInvitationBinding(@NonNull MyConstraintLayout rootView,
            @NonNull MyTextView btnAgree, @NonNull MyTextView btnReject,
            @NonNull MyImageView ivAvatar, @NonNull MyView profileBackground,
            @NonNull View statusDivider, @NonNull TextView tvDescription,
            @NonNull TextView tvNickname, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
            @NonNull TextView tvUserId) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnReject = btnReject;
        this.ivAvatar = ivAvatar;
        this.profileBackground = profileBackground;
        this.statusDivider = statusDivider;
        this.tvDescription = tvDescription;
        this.tvNickname = tvNickname;
        this.tvStatus = tvStatus;
        this.tvTitle = tvTitle;
        this.tvUserId = tvUserId;
    }

    @Override
    @NonNull
    public MyConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeChatAgencyInvitationBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root is left detached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatAgencyInvitationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the new root rather than the parent, while a
        // non-null parent still supplies layout params. parent.addView below needs parent to be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.include_chat_agency_invitation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatAgencyInvitationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Every lookup first records its id, so a break leaves id on the missing view.
            // Example: if every view is present except tvDescription, the checks pass btnAgree
            // through statusDivider, stop at tvDescription and skip the four text views after it.
            id = R.id.btnAgree;
            MyTextView btnAgree = ViewBindings.findChildViewById(rootView, id);
            if (btnAgree == null) {
                break missingId;
            }

            id = R.id.btnReject;
            MyTextView btnReject = ViewBindings.findChildViewById(rootView, id);
            if (btnReject == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            MyImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.profileBackground;
            MyView profileBackground = ViewBindings.findChildViewById(rootView, id);
            if (profileBackground == null) {
                break missingId;
            }

            id = R.id.statusDivider;
            View statusDivider = ViewBindings.findChildViewById(rootView, id);
            if (statusDivider == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvNickname;
            TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
            if (tvNickname == null) {
                break missingId;
            }

            id = R.id.tvStatus;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tvUserId;
            TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
            if (tvUserId == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned non-null. The root cast throws
            // ClassCastException if the layout root is not a MyConstraintLayout.
            return new IncludeChatAgencyInvitationBinding((MyConstraintLayout) rootView, btnAgree,
                    btnReject, ivAvatar, profileBackground, statusDivider, tvDescription, tvNickname,
                    tvStatus, tvTitle, tvUserId);
        }
        // The message uses the resource name, in package:id/name form, rather than the raw int, so
        // the absent view can be found in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
