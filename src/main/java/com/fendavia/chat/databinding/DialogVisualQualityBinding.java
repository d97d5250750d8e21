/*
 * Binds the R.layout.dialog_visual_quality view tree, whose top view is a MyConstraintLayout, to
 * eight public final fields: one MyTextView, two ImageViews, two ConstraintLayouts and three
 * TextViews. Both inflate overloads produce the tree and call bind, which resolves every ID and
 * throws on the first one absent, so a constructed binding is always complete. Unlike the
 * ConstraintLayout-rooted bindings above, getRoot here is typed MyConstraintLayout.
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
import com.fendavia.ui.widget.myviews.MyTextView;

public final class DialogVisualQualityBinding implements ViewBinding {
    /**
     * Typed as MyConstraintLayout, so the layout's top element must be that class or a subclass,
     * or the cast in bind fails.
     */
    @NonNull private final MyConstraintLayout rootView;

    @NonNull public final MyTextView btnSave;
    @NonNull public final ImageView ivLiteRadio;
    @NonNull public final ImageView ivStandardRadio;
    /**
     * Declared as ConstraintLayout, so the XML elements with these IDs must be ConstraintLayout or
     * a subclass for the assignment in bind to succeed.
     */
    @NonNull public final ConstraintLayout rowLite;
    @NonNull public final ConstraintLayout rowStandard;
    @NonNull public final TextView tvLiteTitle;
    @NonNull public final TextView tvStandardTitle;
    @NonNull public final TextView tvTitle;

    private DialogVisualQualityBinding(
            @NonNull MyConstraintLayout rootView,
            @NonNull MyTextView btnSave,
            @NonNull ImageView ivLiteRadio,
            @NonNull ImageView ivStandardRadio,
            @NonNull ConstraintLayout rowLite,
            @NonNull ConstraintLayout rowStandard,
            @NonNull TextView tvLiteTitle,
            @NonNull TextView tvStandardTitle,
            @NonNull TextView tvTitle
    ) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.ivLiteRadio = ivLiteRadio;
        this.ivStandardRadio = ivStandardRadio;
        this.rowLite = rowLite;
        this.rowStandard = rowStandard;
        this.tvLiteTitle = tvLiteTitle;
        this.tvStandardTitle = tvStandardTitle;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public MyConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVisualQualityBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces an unattached root; the caller must add getRoot to a window or parent itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVisualQualityBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attach stays false so the return value is the inflated root, which bind expects; the
        // addView below performs the attach only when asked.
        View root = inflater.inflate(R.layout.dialog_visual_quality, parent, false);
        if (attachToParent) {
            // Throws NullPointerException here if attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVisualQualityBinding bind(@NonNull View rootView) {
        int id;

        // Checked in field order, btnSave first and tvTitle last, so a layout lacking both reports
        // btnSave.
        id = R.id.btnSave;
        MyTextView btnSave = ViewBindings.findChildViewById(rootView, id);
        if (btnSave == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivLiteRadio;
        ImageView ivLiteRadio = ViewBindings.findChildViewById(rootView, id);
        if (ivLiteRadio == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivStandardRadio;
        ImageView ivStandardRadio = ViewBindings.findChildViewById(rootView, id);
        if (ivStandardRadio == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.rowLite;
        ConstraintLayout rowLite = ViewBindings.findChildViewById(rootView, id);
        if (rowLite == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.rowStandard;
        ConstraintLayout rowStandard = ViewBindings.findChildViewById(rootView, id);
        if (rowStandard == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvLiteTitle;
        TextView tvLiteTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvLiteTitle == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvStandardTitle;
        TextView tvStandardTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvStandardTitle == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throwMissingId(rootView, id);
        }

        // All eight views are non-null here; the cast to MyConstraintLayout is the last way bind
        // can fail.
        return new DialogVisualQualityBinding(
                (MyConstraintLayout) rootView,
                btnSave,
                ivLiteRadio,
                ivStandardRadio,
                rowLite,
                rowStandard,
                tvLiteTitle,
                tvStandardTitle,
                tvTitle
        );
    }

    /**
     * Always throws, so bind never builds a binding with a null field.
     */
    private static void throwMissingId(@NonNull View root, int missingId) {
        String missingIdName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + missingIdName);
    }
}
