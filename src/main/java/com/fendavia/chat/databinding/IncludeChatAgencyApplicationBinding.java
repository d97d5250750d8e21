/*
 * Binds the include_chat_agency_application layout: a MyConstraintLayout root with agree and
 * reject buttons, an avatar, a profile background and four text views for title, nickname, user id
 * and status. inflate creates the tree and passes it to bind. bind resolves all eight children by
 * id before the holder is built, so a returned instance never has a null field. A missing child
 * stops the lookups and raises NullPointerException with that id's resource name.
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

public final class IncludeChatAgencyApplicationBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; every public field is a descendant of it.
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

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserId;

    private IncludeChatAgencyApplicationBinding(@NonNull MyConstraintLayout rootView,
            @NonNull MyTextView btnAgree, @NonNull MyTextView btnReject,
            @NonNull MyImageView ivAvatar, @NonNull MyView profileBackground,
            @NonNull TextView tvNickname, @NonNull TextView tvStatus, @NonNull TextView tvTitle,
            @NonNull TextView tvUserId) {
        this.rootView = rootView;
        this.btnAgree = btnAgree;
        this.btnReject = btnReject;
        this.ivAvatar = ivAvatar;
        this.profileBackground = profileBackground;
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
    public static IncludeChatAgencyApplicationBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attachment, so the returned root
        // carries no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatAgencyApplicationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself, so it returns the new root instead of the
        // parent. Attaching is done below with addView when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.include_chat_agency_application, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatAgencyApplicationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is updated before every lookup, so after a break it holds the id that came back
            // null. Example: if btnAgree and btnReject are found but ivAvatar is not, the block is
            // left at ivAvatar and the later checks never run.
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

            return new IncludeChatAgencyApplicationBinding((MyConstraintLayout) rootView, btnAgree,
                    btnReject, ivAvatar, profileBackground, tvNickname, tvStatus, tvTitle,
                    tvUserId);
        }
        // getResourceName turns the int id into its package:id/name form for the message. Lookups
        // stop at the first gap, so each call reports only one missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
