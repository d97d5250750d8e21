/*
 * Binds the layout_check_in_reward tree to a root ConstraintLayout with two ImageViews and two
 * MyTextView fields. Callers either inflate a fresh tree or pass an existing one to bind. Both
 * paths end in the same ordered id lookups, which either produce a fully populated binding or
 * throw naming the first absent view.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class LayoutCheckInRewardBinding implements ViewBinding {
    /**
     * Root of the bound tree; getRoot exposes it as a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final ImageView ivRewardGlow;

    public final ImageView ivRewardIcon;

    /**
     * Typed as MyTextView, so the view with this id must be that class or a subclass, or bind
     * fails on the assignment.
     */
    public final MyTextView tvRewardCount;

    public final MyTextView tvRewardName;

    /**
     * Private; bind is the only caller and supplies all five references already checked for null.
     */
    private LayoutCheckInRewardBinding(ConstraintLayout rootView, ImageView ivRewardGlow,
            ImageView ivRewardIcon, MyTextView tvRewardCount, MyTextView tvRewardName) {
        this.rootView = rootView;
        this.ivRewardGlow = ivRewardGlow;
        this.ivRewardIcon = ivRewardIcon;
        this.tvRewardCount = tvRewardCount;
        this.tvRewardName = tvRewardName;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LayoutCheckInRewardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutCheckInRewardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is left false so the parent only shapes the layout params. When attachToParent is
        // true, the following addView needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_check_in_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Order is ivRewardGlow, ivRewardIcon, tvRewardCount, tvRewardName. With tvRewardCount absent,
     * id equals R.id.tvRewardCount at the break, and tvRewardName is never looked up.
     */
    public static LayoutCheckInRewardBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.ivRewardGlow;
            ImageView ivRewardGlow = ViewBindings.findChildViewById(rootView, id);
            if (ivRewardGlow == null) {
                break missingId;
            }

            id = R.id.ivRewardIcon;
            ImageView ivRewardIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivRewardIcon == null) {
                break missingId;
            }

            id = R.id.tvRewardCount;
            MyTextView tvRewardCount = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardCount == null) {
                break missingId;
            }

            id = R.id.tvRewardName;
            MyTextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
            if (tvRewardName == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout or this cast throws, independent of the
            // child checks.
            return new LayoutCheckInRewardBinding((ConstraintLayout) rootView, ivRewardGlow,
                    ivRewardIcon, tvRewardCount, tvRewardName);
        }
        // The message is the fixed prefix followed by the resource name of the first missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
