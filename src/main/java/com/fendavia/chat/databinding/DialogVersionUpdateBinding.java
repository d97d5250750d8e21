/*
 * Connects the R.layout.dialog_version_update view tree to a class with one public final field per
 * named child, eleven in all. These include a ScrollView, a LinearLayout and a MyView alongside
 * text and image views. Callers either inflate the layout through an inflate method or bind a tree
 * they already have, and both routes end in bind, which resolves every ID before constructing.
 * getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;
import com.fendavia.ui.widget.myviews.MyView;

// ViewBinding for dialog_version_update.xml.
public final class DialogVersionUpdateBinding implements ViewBinding {
    /**
     * Returned by getRoot with ConstraintLayout as the declared type, narrowing ViewBinding's View
     * return so callers need no cast.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final MyTextView btnLater;
    @NonNull public final MyTextView btnUpdate;
    @NonNull public final MyConstraintLayout cardUpdate;
    @NonNull public final ImageView ivRocket;
    @NonNull public final LinearLayout llActions;
    /**
     * svInfo and llActions are bound by their concrete classes, so their XML elements must be a
     * ScrollView and a LinearLayout or subclasses of them.
     */
    @NonNull public final ScrollView svInfo;
    @NonNull public final TextView tvDetailTitle;
    @NonNull public final TextView tvInfo;
    @NonNull public final TextView tvTitle;
    @NonNull public final MyTextView tvVersion;
    @NonNull public final MyView viewHeader;

    private DialogVersionUpdateBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MyTextView btnLater,
            @NonNull MyTextView btnUpdate,
            @NonNull MyConstraintLayout cardUpdate,
            @NonNull ImageView ivRocket,
            @NonNull LinearLayout llActions,
            @NonNull ScrollView svInfo,
            @NonNull TextView tvDetailTitle,
            @NonNull TextView tvInfo,
            @NonNull TextView tvTitle,
            @NonNull MyTextView tvVersion,
            @NonNull MyView viewHeader
    ) {
        this.rootView = rootView;
        this.btnLater = btnLater;
        this.btnUpdate = btnUpdate;
        this.cardUpdate = cardUpdate;
        this.ivRocket = ivRocket;
        this.llActions = llActions;
        this.svInfo = svInfo;
        this.tvDetailTitle = tvDetailTitle;
        this.tvInfo = tvInfo;
        this.tvTitle = tvTitle;
        this.tvVersion = tvVersion;
        this.viewHeader = viewHeader;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogVersionUpdateBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false; the false matters, since true
        // with a null parent would fail on parent.addView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVersionUpdateBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with false lets the root's layout_ attributes become LayoutParams for
        // parent without adding the view, so the same call serves both attach modes.
        View root = inflater.inflate(R.layout.dialog_version_update, parent, false);
        if (attachToParent) {
            // Attaching after inflation adds root as the last child of parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogVersionUpdateBinding bind(@NonNull View rootView) {
        // Holds the ID being resolved, so the shared throw helper reports the exact one missing.
        int id;

        // Lookup order follows the field list from btnLater to viewHeader, so a layout missing
        // both tvInfo and viewHeader fails on tvInfo because it is checked first.
        id = R.id.btnLater;
        MyTextView btnLater = ViewBindings.findChildViewById(rootView, id);
        if (btnLater == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.btnUpdate;
        MyTextView btnUpdate = ViewBindings.findChildViewById(rootView, id);
        if (btnUpdate == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.cardUpdate;
        MyConstraintLayout cardUpdate = ViewBindings.findChildViewById(rootView, id);
        if (cardUpdate == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.ivRocket;
        ImageView ivRocket = ViewBindings.findChildViewById(rootView, id);
        if (ivRocket == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.llActions;
        LinearLayout llActions = ViewBindings.findChildViewById(rootView, id);
        if (llActions == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.svInfo;
        ScrollView svInfo = ViewBindings.findChildViewById(rootView, id);
        if (svInfo == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvDetailTitle;
        TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailTitle == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvInfo;
        TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
        if (tvInfo == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvTitle;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.tvVersion;
        MyTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
        if (tvVersion == null) {
            throwMissingId(rootView, id);
        }

        id = R.id.viewHeader;
        MyView viewHeader = ViewBindings.findChildViewById(rootView, id);
        if (viewHeader == null) {
            throwMissingId(rootView, id);
        }

        // The cast fails with ClassCastException when bind is given a view that is not a
        // ConstraintLayout, after all lookups have already succeeded.
        return new DialogVersionUpdateBinding(
                (ConstraintLayout) rootView,
                btnLater,
                btnUpdate,
                cardUpdate,
                ivRocket,
                llActions,
                svInfo,
                tvDetailTitle,
                tvInfo,
                tvTitle,
                tvVersion,
                viewHeader
        );
    }

    /**
     * Ends every failed lookup with a NullPointerException carrying the full resource name, such
     * as that of R.id.svInfo, rather than its numeric value.
     */
    private static void throwMissingId(@NonNull View root, int missingId) {
        String missingIdName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + missingIdName);
    }
}
