/*
 * Gives typed access to the layout_chat_voice_record_overlay tree: its root ConstraintLayout, a
 * ChatVoiceRecordGlowView, an ImageView and a TextView. inflate builds the tree and defers to
 * bind. bind finds each child by id and fails fast with the name of the first one that is absent.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.message.widget.ChatVoiceRecordGlowView;

public final class LayoutChatVoiceRecordOverlayBinding implements ViewBinding {
    /**
     * Handed back unchanged by getRoot; the three public fields all live somewhere below it.
     */
    private final ConstraintLayout rootView;

    public final ChatVoiceRecordGlowView glowRecord;

    public final ImageView ivRecordMic;

    public final TextView tvRecordStatus;

    /**
     * Callable only through bind, so the fields are never null.
     */
    private LayoutChatVoiceRecordOverlayBinding(ConstraintLayout rootView,
            ChatVoiceRecordGlowView glowRecord, ImageView ivRecordMic, TextView tvRecordStatus) {
        this.rootView = rootView;
        this.glowRecord = glowRecord;
        this.ivRecordMic = ivRecordMic;
        this.tvRecordStatus = tvRecordStatus;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static LayoutChatVoiceRecordOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutChatVoiceRecordOverlayBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is used for layout params only; attaching happens in the next
        // step. That step needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_chat_voice_record_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks glowRecord, then ivRecordMic, then tvRecordStatus. A view with the right id but a
     * different class is not caught here and surfaces as a ClassCastException at the assignment.
     */
    public static LayoutChatVoiceRecordOverlayBinding bind(View rootView) {
        // The first view that cannot be found leaves the block with its id for the error message.
        int id;
        missingId: {
            id = R.id.glowRecord;
            ChatVoiceRecordGlowView glowRecord = ViewBindings.findChildViewById(rootView, id);
            if (glowRecord == null) {
                break missingId;
            }

            id = R.id.ivRecordMic;
            ImageView ivRecordMic = ViewBindings.findChildViewById(rootView, id);
            if (ivRecordMic == null) {
                break missingId;
            }

            id = R.id.tvRecordStatus;
            TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvRecordStatus == null) {
                break missingId;
            }

            // Casting the root happens last, so a root of the wrong type is only detected after
            // every child lookup has passed.
            return new LayoutChatVoiceRecordOverlayBinding((ConstraintLayout) rootView, glowRecord,
                    ivRecordMic, tvRecordStatus);
        }
        // Turns the numeric id of the first missing view into its resource name; the exception
        // stops binding entirely rather than returning a partial result.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
