/*
 * Binds the include_chat_blocked layout: a ConstraintLayout root holding a BlurView and a
 * blocked-state image. inflate creates the tree and passes it to bind. bind looks up both children
 * and throws NullPointerException with the resource name of whichever is missing first.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

import eightbitlab.com.blurview.BlurView;

public final class IncludeChatBlockedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Comes from the blurview library; this holder only stores the reference.
     */
    @NonNull
    public final BlurView blurBlocked;

    @NonNull
    public final ImageView ivBlocked;

    private IncludeChatBlockedBinding(@NonNull ConstraintLayout rootView,
            @NonNull BlurView blurBlocked, @NonNull ImageView ivBlocked) {
        this.rootView = rootView;
        this.blurBlocked = blurBlocked;
        this.ivBlocked = ivBlocked;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeChatBlockedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatBlockedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached makes inflate return the new root. It is added to parent only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.include_chat_blocked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatBlockedBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // blurBlocked is checked before ivBlocked, so when both are absent the message names
            // blurBlocked.
            id = R.id.blurBlocked;
            BlurView blurBlocked = ViewBindings.findChildViewById(rootView, id);
            if (blurBlocked == null) {
                break missingId;
            }

            id = R.id.ivBlocked;
            ImageView ivBlocked = ViewBindings.findChildViewById(rootView, id);
            if (ivBlocked == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout.
            return new IncludeChatBlockedBinding((ConstraintLayout) rootView, blurBlocked,
                    ivBlocked);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
