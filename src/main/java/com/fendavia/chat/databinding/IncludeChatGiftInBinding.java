/*
 * Binds the include_chat_gift_in layout: a MyConstraintLayout root with a gift image and text
 * views for caption, count and name. inflate creates the tree and hands it to bind. bind resolves
 * all four children before building the holder and otherwise throws NullPointerException naming
 * the first missing id. Its fields and lookups match the gift-out binding, but it inflates its own
 * layout resource.
 */
package com.fendavia.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fendavia.chat.R;
import com.fendavia.ui.widget.myviews.MyConstraintLayout;

public final class IncludeChatGiftInBinding implements ViewBinding {
    @NonNull
    private final MyConstraintLayout rootView;

    @NonNull
    public final ImageView ivGift;

    @NonNull
    public final TextView tvGiftCaption;

    @NonNull
    public final TextView tvGiftCount;

    @NonNull
    public final TextView tvGiftName;

    private IncludeChatGiftInBinding(@NonNull MyConstraintLayout rootView, @NonNull ImageView ivGift,
            @NonNull TextView tvGiftCaption, @NonNull TextView tvGiftCount,
            @NonNull TextView tvGiftName) {
        this.rootView = rootView;
        this.ivGift = ivGift;
        this.tvGiftCaption = tvGiftCaption;
        this.tvGiftCount = tvGiftCount;
        this.tvGiftName = tvGiftName;
    }

    @Override
    @NonNull
    public MyConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncludeChatGiftInBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatGiftInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that inflate returns it rather than the parent.
        // Attaching happens by addView below, which requires parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.include_chat_gift_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatGiftInBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before each lookup so that, after a break, it names the missing view. With
            // ivGift present and tvGiftCaption absent, the message names tvGiftCaption.
            id = R.id.ivGift;
            ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
            if (ivGift == null) {
                break missingId;
            }

            id = R.id.tvGiftCaption;
            TextView tvGiftCaption = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftCaption == null) {
                break missingId;
            }

            id = R.id.tvGiftCount;
            TextView tvGiftCount = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftCount == null) {
                break missingId;
            }

            id = R.id.tvGiftName;
            TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftName == null) {
                break missingId;
            }

            // The root cast requires the layout root to be a MyConstraintLayout; otherwise it
            // throws ClassCastException.
            return new IncludeChatGiftInBinding((MyConstraintLayout) rootView, ivGift,
                    tvGiftCaption, tvGiftCount, tvGiftName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
