/*
 * Holds typed, final references to the views in the privilege settings layout that carry the ids
 * it requires, resolved once so callers can skip repeated id lookups. The inflate overloads build
 * the view tree from the layout resource, optionally add it to a parent, and then hand the root to
 * bind. bind looks up each required id under that root, throws on the first one it cannot find,
 * and passes all results to the private constructor. One binding instance therefore always
 * describes exactly one view tree, and getRoot returns that tree's top ConstraintLayout for use
 * with setContentView or a parent container.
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
import com.fendavia.ui.widget.myviews.MyFrameLayout;
import com.fendavia.ui.widget.myviews.MyLinearLayout;
import com.fendavia.ui.widget.myviews.MyView;

// Binding class for the root layout: activity_privilege_settings.xml
public final class ActivityPrivilegeSettingsBinding implements ViewBinding {
    /**
     * Exposed only through getRoot. It is filled from the cast in bind, so the layout's top
     * element must be a ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    /**
     * Each public field is assigned once, from a lookup that bind has already checked for null, so
     * callers can use these fields without null checks for as long as the binding lives.
     */
    public final ImageView ivBack;
    public final ImageView ivCameraArrow;
    public final ImageView ivMicrophoneArrow;
    public final ImageView ivNotificationArrow;
    public final ImageView ivOverlayArrow;
    public final ImageView ivPhotosVideosArrow;
    /**
     * The custom My* container types come from the ui widget module. Their declared type here must
     * match the class of the XML element with the same id, or the assignment in bind throws
     * ClassCastException.
     */
    public final MyLinearLayout layoutBehaviorCard;
    public final ConstraintLayout layoutHeader;
    public final MyLinearLayout layoutPermissionCard;
    public final ConstraintLayout rowCamera;
    public final ConstraintLayout rowKeepPlay;
    public final ConstraintLayout rowMicrophone;
    public final ConstraintLayout rowNotification;
    public final ConstraintLayout rowOverlay;
    public final ConstraintLayout rowPhotosVideos;
    /**
     * The switch containers and their thumb views are separate fields found by separate ids.
     * Nothing here links a thumb to its switch beyond the id names.
     */
    public final MyFrameLayout switchKeepAudio;
    public final MyFrameLayout switchKeepPlay;
    public final MyView thumbKeepAudio;
    public final MyView thumbKeepPlay;
    public final TextView tvCameraStatus;
    public final TextView tvCameraTitle;
    public final TextView tvMicrophoneStatus;
    public final TextView tvMicrophoneTitle;
    public final TextView tvNotificationStatus;
    public final TextView tvNotificationTitle;
    public final TextView tvOverlayStatus;
    public final TextView tvOverlayTitle;
    public final TextView tvPhotosVideosStatus;
    public final TextView tvPhotosVideosTitle;

    /**
     * Private, so bind is the only way to obtain an instance. Parameter order must match the
     * argument list in bind's return statement exactly, because many parameters share a type and a
     * swap would still compile.
     */
    private ActivityPrivilegeSettingsBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull ImageView ivBack,
        @NonNull ImageView ivCameraArrow,
        @NonNull ImageView ivMicrophoneArrow,
        @NonNull ImageView ivNotificationArrow,
        @NonNull ImageView ivOverlayArrow,
        @NonNull ImageView ivPhotosVideosArrow,
        @NonNull MyLinearLayout layoutBehaviorCard,
        @NonNull ConstraintLayout layoutHeader,
        @NonNull MyLinearLayout layoutPermissionCard,
        @NonNull ConstraintLayout rowCamera,
        @NonNull ConstraintLayout rowKeepPlay,
        @NonNull ConstraintLayout rowMicrophone,
        @NonNull ConstraintLayout rowNotification,
        @NonNull ConstraintLayout rowOverlay,
        @NonNull ConstraintLayout rowPhotosVideos,
        @NonNull MyFrameLayout switchKeepAudio,
        @NonNull MyFrameLayout switchKeepPlay,
        @NonNull MyView thumbKeepAudio,
        @NonNull MyView thumbKeepPlay,
        @NonNull TextView tvCameraStatus,
        @NonNull TextView tvCameraTitle,
        @NonNull TextView tvMicrophoneStatus,
        @NonNull TextView tvMicrophoneTitle,
        @NonNull TextView tvNotificationStatus,
        @NonNull TextView tvNotificationTitle,
        @NonNull TextView tvOverlayStatus,
        @NonNull TextView tvOverlayTitle,
        @NonNull TextView tvPhotosVideosStatus,
        @NonNull TextView tvPhotosVideosTitle
    ) {
        // The assignments store the references unchanged; no view is created or altered here.
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivCameraArrow = ivCameraArrow;
        this.ivMicrophoneArrow = ivMicrophoneArrow;
        this.ivNotificationArrow = ivNotificationArrow;
        this.ivOverlayArrow = ivOverlayArrow;
        this.ivPhotosVideosArrow = ivPhotosVideosArrow;
        this.layoutBehaviorCard = layoutBehaviorCard;
        this.layoutHeader = layoutHeader;
        this.layoutPermissionCard = layoutPermissionCard;
        this.rowCamera = rowCamera;
        this.rowKeepPlay = rowKeepPlay;
        this.rowMicrophone = rowMicrophone;
        this.rowNotification = rowNotification;
        this.rowOverlay = rowOverlay;
        this.rowPhotosVideos = rowPhotosVideos;
        this.switchKeepAudio = switchKeepAudio;
        this.switchKeepPlay = switchKeepPlay;
        this.thumbKeepAudio = thumbKeepAudio;
        this.thumbKeepPlay = thumbKeepPlay;
        this.tvCameraStatus = tvCameraStatus;
        this.tvCameraTitle = tvCameraTitle;
        this.tvMicrophoneStatus = tvMicrophoneStatus;
        this.tvMicrophoneTitle = tvMicrophoneTitle;
        this.tvNotificationStatus = tvNotificationStatus;
        this.tvNotificationTitle = tvNotificationTitle;
        this.tvOverlayStatus = tvOverlayStatus;
        this.tvOverlayTitle = tvOverlayTitle;
        this.tvPhotosVideosStatus = tvPhotosVideosStatus;
        this.tvPhotosVideosTitle = tvPhotosVideosTitle;
    }

    /**
     * Returns the same view that was passed to bind, typed as ConstraintLayout rather than View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root's layout_ attributes have no parent to generate
     * LayoutParams from. The caller must attach the result itself, usually through
     * setContentView(getRoot()).
     */
    @NonNull
    public static ActivityPrivilegeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent may be null only when attachToParent is false.
     */
    @NonNull
    public static ActivityPrivilegeSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. With true, LayoutInflater would return the parent
        // rather than the layout's root, and bind needs the root. The parent is still passed so
        // the root gets LayoutParams that match it.
        final View root = inflater.inflate(R.layout.activity_privilege_settings, parent, false);
        // Attaching is done by hand after inflation. A null parent combined with attachToParent
        // true throws NullPointerException at this call.
        if (attachToParent) parent.addView(root);
        // Runs after any attach. If a required view is missing, the root has already been added to
        // the parent when bind throws.
        return bind(root);
    }

    /**
     * Also usable on a tree that was inflated elsewhere, for example an activity's existing
     * content view, as long as that tree's root is a ConstraintLayout holding every required id.
     */
    @NonNull
    public static ActivityPrivilegeSettingsBinding bind(@NonNull View rootView) {
        // Reused for each lookup so the failure branch can turn the id that just failed into a
        // readable resource name.
        int id;

        // findChildViewById searches the descendants of rootView for the id. If rootView is a
        // ViewGroup, it checks each direct child with findViewById, so the root's own id is not
        // matched.
        id = R.id.ivBack;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
        // For a layout without ivBack, getResourceName yields a name of the form
        // package:id/ivBack, and the message becomes "Missing required view with ID: " followed by
        // that name. Only the first missing view is reported, because the method stops at the
        // first throw.
        if (ivBack == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.ivCameraArrow;
        ImageView ivCameraArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivCameraArrow == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.ivMicrophoneArrow;
        ImageView ivMicrophoneArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivMicrophoneArrow == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.ivNotificationArrow;
        ImageView ivNotificationArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivNotificationArrow == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.ivOverlayArrow;
        ImageView ivOverlayArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivOverlayArrow == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.ivPhotosVideosArrow;
        ImageView ivPhotosVideosArrow = ViewBindings.findChildViewById(rootView, id);
        if (ivPhotosVideosArrow == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // The lookups follow alphabetical id order. That order affects nothing except which
        // missing id gets reported first.
        id = R.id.layoutBehaviorCard;
        MyLinearLayout layoutBehaviorCard = ViewBindings.findChildViewById(rootView, id);
        if (layoutBehaviorCard == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.layoutHeader;
        ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
        if (layoutHeader == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.layoutPermissionCard;
        MyLinearLayout layoutPermissionCard = ViewBindings.findChildViewById(rootView, id);
        if (layoutPermissionCard == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // Every lookup starts from rootView, not from the row it sits in. The code does not check
        // that tvCameraStatus or ivCameraArrow is nested inside rowCamera, only that each id
        // exists somewhere under the root.
        id = R.id.rowCamera;
        ConstraintLayout rowCamera = ViewBindings.findChildViewById(rootView, id);
        if (rowCamera == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.rowKeepPlay;
        ConstraintLayout rowKeepPlay = ViewBindings.findChildViewById(rootView, id);
        if (rowKeepPlay == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.rowMicrophone;
        ConstraintLayout rowMicrophone = ViewBindings.findChildViewById(rootView, id);
        if (rowMicrophone == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.rowNotification;
        ConstraintLayout rowNotification = ViewBindings.findChildViewById(rootView, id);
        if (rowNotification == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.rowOverlay;
        ConstraintLayout rowOverlay = ViewBindings.findChildViewById(rootView, id);
        if (rowOverlay == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.rowPhotosVideos;
        ConstraintLayout rowPhotosVideos = ViewBindings.findChildViewById(rootView, id);
        if (rowPhotosVideos == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // A lookup returns the first match in the search order. If the layout reuses an id such as
        // switchKeepAudio, only that first view is bound and the others are unreachable through
        // this binding.
        id = R.id.switchKeepAudio;
        MyFrameLayout switchKeepAudio = ViewBindings.findChildViewById(rootView, id);
        if (switchKeepAudio == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.switchKeepPlay;
        MyFrameLayout switchKeepPlay = ViewBindings.findChildViewById(rootView, id);
        if (switchKeepPlay == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // Thumb views are typed as MyView. A plain View or any other class under this id fails the
        // implicit cast at assignment.
        id = R.id.thumbKeepAudio;
        MyView thumbKeepAudio = ViewBindings.findChildViewById(rootView, id);
        if (thumbKeepAudio == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.thumbKeepPlay;
        MyView thumbKeepPlay = ViewBindings.findChildViewById(rootView, id);
        if (thumbKeepPlay == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // The status and title text views are looked up in the same way as the others. This class
        // sets no text; it only hands out references.
        id = R.id.tvCameraStatus;
        TextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvCameraStatus == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvCameraTitle;
        TextView tvCameraTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvCameraTitle == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvMicrophoneStatus;
        TextView tvMicrophoneStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvMicrophoneStatus == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvMicrophoneTitle;
        TextView tvMicrophoneTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvMicrophoneTitle == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvNotificationStatus;
        TextView tvNotificationStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvNotificationStatus == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvNotificationTitle;
        TextView tvNotificationTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvNotificationTitle == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvOverlayStatus;
        TextView tvOverlayStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvOverlayStatus == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvOverlayTitle;
        TextView tvOverlayTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvOverlayTitle == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        id = R.id.tvPhotosVideosStatus;
        TextView tvPhotosVideosStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvPhotosVideosStatus == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // Last check. Once past it, all 29 child references have been found and are non-null.
        id = R.id.tvPhotosVideosTitle;
        TextView tvPhotosVideosTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvPhotosVideosTitle == null) { String name = rootView.getResources().getResourceName(id); throw new NullPointerException("Missing required view with ID: ".concat(name)); }

        // The cast of rootView to ConstraintLayout happens only after all lookups succeed. A tree
        // with every id but a different root type therefore fails here with ClassCastException,
        // not with the missing-view NullPointerException.
        return new ActivityPrivilegeSettingsBinding((ConstraintLayout) rootView, ivBack, ivCameraArrow, ivMicrophoneArrow, ivNotificationArrow, ivOverlayArrow, ivPhotosVideosArrow, layoutBehaviorCard, layoutHeader, layoutPermissionCard, rowCamera, rowKeepPlay, rowMicrophone, rowNotification, rowOverlay, rowPhotosVideos, switchKeepAudio, switchKeepPlay, thumbKeepAudio, thumbKeepPlay, tvCameraStatus, tvCameraTitle, tvMicrophoneStatus, tvMicrophoneTitle, tvNotificationStatus, tvNotificationTitle, tvOverlayStatus, tvOverlayTitle, tvPhotosVideosStatus, tvPhotosVideosTitle);
    }
}
