/*
 * Binds the layout_discover_filter_overlay tree to ten typed child fields under a root
 * ConstraintLayout. The children are three FlowLayouts, a nested MyConstraintLayout, a
 * LinearLayout, an ImageView, two TextViews, a MyTextView and a plain View. The inflate overloads
 * create the tree and call bind. bind resolves each child by id in a fixed order and builds the
 * binding only if all ten are found. Otherwise it throws, naming the first id it could not find.
 * Because the lookups search below the root at any depth, views nested inside layoutFilterPanel
 * are reached directly without going through that panel field.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.FlowLayout;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;
import com.fendavia.ui.widget.myviews.MyTextView;

public final class LayoutDiscoverFilterOverlayBinding implements ViewBinding {
    /**
     * getRoot returns this; all ten public fields are descendants of it, not the root itself.
     */
    private final ConstraintLayout rootView;

    /**
     * Declared as MyTextView, so the view with this id must have that type or binding fails on the
     * assignment.
     */
    public final MyTextView btnConfirmFilter;

    /**
     * Held as a LinearLayout; a different class under this id makes bind throw ClassCastException
     * rather than the missing-view error.
     */
    public final LinearLayout btnToggleCountry;

    public final ImageView ivToggleCountry;

    public final FlowLayout layoutCountryChips;

    /**
     * A container nested below the root, exposed as its own field alongside the views it may hold.
     */
    public final MyConstraintLayout layoutFilterPanel;

    public final FlowLayout layoutHotChips;

    public final FlowLayout layoutLanguageChips;

    public final TextView tvFilterTitle;

    public final TextView tvToggleCountry;

    /**
     * Typed as plain View, so any view class under this id satisfies bind.
     */
    public final View viewFilterDim;

    /**
     * Only bind calls this, passing references that have all passed a null check.
     */
    private LayoutDiscoverFilterOverlayBinding(ConstraintLayout rootView,
            MyTextView btnConfirmFilter, LinearLayout btnToggleCountry, ImageView ivToggleCountry,
            FlowLayout layoutCountryChips, MyConstraintLayout layoutFilterPanel,
            FlowLayout layoutHotChips, FlowLayout layoutLanguageChips, TextView tvFilterTitle,
            TextView tvToggleCountry, View viewFilterDim) {
        this.rootView = rootView;
        this.btnConfirmFilter = btnConfirmFilter;
        this.btnToggleCountry = btnToggleCountry;
        this.ivToggleCountry = ivToggleCountry;
        this.layoutCountryChips = layoutCountryChips;
        this.layoutFilterPanel = layoutFilterPanel;
        this.layoutHotChips = layoutHotChips;
        this.layoutLanguageChips = layoutLanguageChips;
        this.tvFilterTitle = tvFilterTitle;
        this.tvToggleCountry = tvToggleCountry;
        this.viewFilterDim = viewFilterDim;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root gets no parent layout params and stays detached until the caller
     * adds it somewhere.
     */
    public static LayoutDiscoverFilterOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutDiscoverFilterOverlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates with attach false and attaches afterwards, so the parent only supplies layout
        // params. When attachToParent is true, parent must not be null or the following addView
        // throws.
        View root = inflater.inflate(R.layout.layout_discover_filter_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the ten children in the order btnConfirmFilter to viewFilterDim. For instance, with
     * layoutHotChips absent, the first five lookups succeed and the sixth breaks with id set to
     * R.id.layoutHotChips. layoutLanguageChips and the views after it are then never looked up.
     */
    public static LayoutDiscoverFilterOverlayBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.btnConfirmFilter;
            MyTextView btnConfirmFilter = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirmFilter == null) {
                break missingId;
            }

            id = R.id.btnToggleCountry;
            LinearLayout btnToggleCountry = ViewBindings.findChildViewById(rootView, id);
            if (btnToggleCountry == null) {
                break missingId;
            }

            id = R.id.ivToggleCountry;
            ImageView ivToggleCountry = ViewBindings.findChildViewById(rootView, id);
            if (ivToggleCountry == null) {
                break missingId;
            }

            id = R.id.layoutCountryChips;
            FlowLayout layoutCountryChips = ViewBindings.findChildViewById(rootView, id);
            if (layoutCountryChips == null) {
                break missingId;
            }

            id = R.id.layoutFilterPanel;
            MyConstraintLayout layoutFilterPanel = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterPanel == null) {
                break missingId;
            }

            id = R.id.layoutHotChips;
            FlowLayout layoutHotChips = ViewBindings.findChildViewById(rootView, id);
            if (layoutHotChips == null) {
                break missingId;
            }

            id = R.id.layoutLanguageChips;
            FlowLayout layoutLanguageChips = ViewBindings.findChildViewById(rootView, id);
            if (layoutLanguageChips == null) {
                break missingId;
            }

            id = R.id.tvFilterTitle;
            TextView tvFilterTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFilterTitle == null) {
                break missingId;
            }

            id = R.id.tvToggleCountry;
            TextView tvToggleCountry = ViewBindings.findChildViewById(rootView, id);
            if (tvToggleCountry == null) {
                break missingId;
            }

            id = R.id.viewFilterDim;
            View viewFilterDim = ViewBindings.findChildViewById(rootView, id);
            if (viewFilterDim == null) {
                break missingId;
            }

            // Casting the root is the last check, so a root of the wrong class fails with
            // ClassCastException only after all ten children were found.
            return new LayoutDiscoverFilterOverlayBinding((ConstraintLayout) rootView,
                    btnConfirmFilter, btnToggleCountry, ivToggleCountry, layoutCountryChips,
                    layoutFilterPanel, layoutHotChips, layoutLanguageChips, tvFilterTitle,
                    tvToggleCountry, viewFilterDim);
        }
        // id holds the first missing child here, so the exception names exactly one view even when
        // several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
