/*
 * Binds the layout_main_bottom_nav tree, whose root is a BlurView, to typed fields for three
 * FrameLayouts, three ImageViews, three plain Views and a TextView. blurBottomNav is filled from
 * the root itself instead of an id lookup. inflate creates the tree and calls bind. bind checks
 * each child id in order and throws, naming the first absent one, or returns the binding. rootView
 * and blurBottomNav end up holding the same BlurView instance, so getRoot() and blurBottomNav are
 * interchangeable.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;

import eightbitlab.com.blurview.BlurView;

public final class LayoutMainBottomNavBinding implements ViewBinding {
    /**
     * Same reference as blurBottomNav; kept separately so getRoot can satisfy the ViewBinding
     * contract.
     */
    private final BlurView rootView;

    /**
     * Refers to the root BlurView, not a child, so anything set on it affects the whole bar.
     */
    public final BlurView blurBottomNav;

    /**
     * Typed as plain View, so any view class with this id is accepted.
     */
    public final View homeSelectedBg;

    public final FrameLayout itemHome;

    public final FrameLayout itemMessage;

    public final FrameLayout itemMine;

    public final ImageView ivHome;

    public final ImageView ivMessage;

    public final ImageView ivMine;

    public final View messageSelectedBg;

    public final View mineSelectedBg;

    /**
     * The last child bind checks, so an absence here is reported only when every other child was
     * found.
     */
    public final TextView tvMessageBadge;

    /**
     * Private; bind passes the root twice, once as rootView and once as blurBottomNav.
     */
    private LayoutMainBottomNavBinding(BlurView rootView, BlurView blurBottomNav,
            View homeSelectedBg, FrameLayout itemHome, FrameLayout itemMessage,
            FrameLayout itemMine, ImageView ivHome, ImageView ivMessage, ImageView ivMine,
            View messageSelectedBg, View mineSelectedBg, TextView tvMessageBadge) {
        this.rootView = rootView;
        this.blurBottomNav = blurBottomNav;
        this.homeSelectedBg = homeSelectedBg;
        this.itemHome = itemHome;
        this.itemMessage = itemMessage;
        this.itemMine = itemMine;
        this.ivHome = ivHome;
        this.ivMessage = ivMessage;
        this.ivMine = ivMine;
        this.messageSelectedBg = messageSelectedBg;
        this.mineSelectedBg = mineSelectedBg;
        this.tvMessageBadge = tvMessageBadge;
    }

    @Override
    public BlurView getRoot() {
        return rootView;
    }

    public static LayoutMainBottomNavBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutMainBottomNavBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent, if any, only supplies layout params during inflation. Attachment happens
        // below, and attachToParent true with a null parent makes addView throw.
        View root = inflater.inflate(R.layout.layout_main_bottom_nav, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other children, the root is not looked up by id, because the id lookups here
     * search below rootView and never match rootView itself.
     */
    public static LayoutMainBottomNavBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            // Done before any id is assigned; a root that is not a BlurView fails here with
            // ClassCastException, never with the missing-view message.
            BlurView blurBottomNav = (BlurView) rootView;

            // Children are checked from homeSelectedBg to tvMessageBadge. If itemMine is absent,
            // id equals R.id.itemMine at the break, and the image and badge views are never looked
            // up.
            id = R.id.homeSelectedBg;
            View homeSelectedBg = ViewBindings.findChildViewById(rootView, id);
            if (homeSelectedBg == null) {
                break missingId;
            }

            id = R.id.itemHome;
            FrameLayout itemHome = ViewBindings.findChildViewById(rootView, id);
            if (itemHome == null) {
                break missingId;
            }

            id = R.id.itemMessage;
            FrameLayout itemMessage = ViewBindings.findChildViewById(rootView, id);
            if (itemMessage == null) {
                break missingId;
            }

            id = R.id.itemMine;
            FrameLayout itemMine = ViewBindings.findChildViewById(rootView, id);
            if (itemMine == null) {
                break missingId;
            }

            id = R.id.ivHome;
            ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
            if (ivHome == null) {
                break missingId;
            }

            id = R.id.ivMessage;
            ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
            if (ivMessage == null) {
                break missingId;
            }

            id = R.id.ivMine;
            ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
            if (ivMine == null) {
                break missingId;
            }

            id = R.id.messageSelectedBg;
            View messageSelectedBg = ViewBindings.findChildViewById(rootView, id);
            if (messageSelectedBg == null) {
                break missingId;
            }

            id = R.id.mineSelectedBg;
            View mineSelectedBg = ViewBindings.findChildViewById(rootView, id);
            if (mineSelectedBg == null) {
                break missingId;
            }

            id = R.id.tvMessageBadge;
            TextView tvMessageBadge = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageBadge == null) {
                break missingId;
            }

            // rootView is cast a second time here, and both casts yield the same object already
            // stored in blurBottomNav.
            return new LayoutMainBottomNavBinding((BlurView) rootView, blurBottomNav, homeSelectedBg,
                    itemHome, itemMessage, itemMine, ivHome, ivMessage, ivMine, messageSelectedBg,
                    mineSelectedBg, tvMessageBadge);
        }
        // Converts the first missing child's id to its full resource name; blurBottomNav can never
        // appear here since it is not looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
