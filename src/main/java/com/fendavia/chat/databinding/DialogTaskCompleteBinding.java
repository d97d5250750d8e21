/*
 * Builds a typed holder over the R.layout.dialog_task_complete view tree. Eleven child views, from
 * buttons and image views to text views and a MyConstraintLayout container, are located by ID and
 * stored in public final fields. Creation always ends in bind, whether the tree comes from an
 * inflate overload or was inflated elsewhere. bind either finds every child or throws before an
 * instance exists, and the root is exposed through getRoot as a ConstraintLayout.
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
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyImageView;
import com.fendavia.ui.widget.myviews.MyTextView;

// ViewBinding for dialog_task_complete.xml.
public final class DialogTaskCompleteBinding implements ViewBinding {
    /**
     * Private because ViewBinding's getRoot is the access path; its declared type fixes the cast
     * that bind performs on the view it receives.
     */
    @NonNull private final ConstraintLayout rootView;

    /**
     * Each field points into the tree under rootView, so changes made through these fields appear
     * wherever that tree is shown.
     */
    @NonNull public final MyTextView btnClaim;
    @NonNull public final MyTextView btnMoreTasks;
    @NonNull public final MyConstraintLayout cardContent;
    @NonNull public final ImageView ivClose;
    @NonNull public final ImageView ivComplete;
    @NonNull public final MyImageView ivReward;
    @NonNull public final ImageView ivTaskComplete;
    @NonNull public final TextView tvRewardAmount;
    @NonNull public final TextView tvRewardName;
    @NonNull public final TextView tvTaskName;
    @NonNull public final TextView tvTitle;

    private DialogTaskCompleteBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MyTextView btnClaim,
            @NonNull MyTextView btnMoreTasks,
            @NonNull MyConstraintLayout cardContent,
            @NonNull ImageView ivClose,
            @NonNull ImageView ivComplete,
            @NonNull MyImageView ivReward,
            @NonNull ImageView ivTaskComplete,
            @NonNull TextView tvRewardAmount,
            @NonNull TextView tvRewardName,
            @NonNull TextView tvTaskName,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnClaim = btnClaim;
        this.btnMoreTasks = btnMoreTasks;
        this.cardContent = cardContent;
        this.ivClose = ivClose;
        this.ivComplete = ivComplete;
        this.ivReward = ivReward;
        this.ivTaskComplete = ivTaskComplete;
        this.tvRewardAmount = tvRewardAmount;
        this.tvRewardName = tvRewardName;
        this.tvTaskName = tvTaskName;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTaskCompleteBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root gets no parent-derived LayoutParams and
        // the caller must attach getRoot itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTaskCompleteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attach is always false here and is done with addView below instead, so the view handed
        // to bind is the layout's own root rather than parent, which LayoutInflater returns when
        // it attaches.
        View root = inflater.inflate(R.layout.dialog_task_complete, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTaskCompleteBinding bind(@NonNull View rootView) {
        // One id variable is reused for every lookup, so each throwMissingId call receives the ID
        // that just failed.
        int id;

        id = R.id.btnClaim;
        // findChildViewById searches the root's children and their descendants, not the root
        // itself, and returns null when nothing matches or rootView is not a ViewGroup; the
        // generic result is cast to MyTextView at this assignment, so a view with this ID but
        // another class throws ClassCastException.
        MyTextView btnClaim = ViewBindings.findChildViewById(rootView, id);
        if (btnClaim == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.btnMoreTasks;
        MyTextView btnMoreTasks = ViewBindings.findChildViewById(rootView, id);
        if (btnMoreTasks == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.cardContent;
        // The view with ID cardContent must be a MyConstraintLayout or a subclass, since that is
        // the type this lookup is assigned to, unlike the plain ConstraintLayout root.
        MyConstraintLayout cardContent = ViewBindings.findChildViewById(rootView, id);
        if (cardContent == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivClose;
        ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
        if (ivClose == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivComplete;
        ImageView ivComplete = ViewBindings.findChildViewById(rootView, id);
        if (ivComplete == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivReward;
        MyImageView ivReward = ViewBindings.findChildViewById(rootView, id);
        if (ivReward == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivTaskComplete;
        ImageView ivTaskComplete = ViewBindings.findChildViewById(rootView, id);
        if (ivTaskComplete == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvRewardAmount;
        TextView tvRewardAmount = ViewBindings.findChildViewById(rootView, id);
        if (tvRewardAmount == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvRewardName;
        TextView tvRewardName = ViewBindings.findChildViewById(rootView, id);
        if (tvRewardName == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvTaskName;
        TextView tvTaskName = ViewBindings.findChildViewById(rootView, id);
        if (tvTaskName == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throwMissingId(rootView, id);
        }

        // Reached only when all eleven lookups succeeded; the cast requires the view handed to
        // bind to be a ConstraintLayout or subclass, otherwise ClassCastException.
        return new DialogTaskCompleteBinding(
                (ConstraintLayout) rootView,
                btnClaim,
                btnMoreTasks,
                cardContent,
                ivClose,
                ivComplete,
                ivReward,
                ivTaskComplete,
                tvRewardAmount,
                tvRewardName,
                tvTaskName,
                tvTitle
        );
    }

    /**
     * Always throws NullPointerException, so bind never continues past a failed lookup;
     * getResourceName turns the int into its package:type/entry name for the message.
     */
    private static void throwMissingId(@NonNull View root, int missingId) {
        String missingIdName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + missingIdName);
    }
}
