/*
 * Binds the include_chat_gift_out layout to a holder with a gift image and caption, count and name
 * text views under a MyConstraintLayout root. Its fields, lookup order and failure handling match
 * the gift-in binding; only the inflated layout resource differs. inflate builds the tree, and
 * bind checks each child, building the holder only when none is missing.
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

public final class IncludeChatGiftOutBinding implements ViewBinding {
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

    private IncludeChatGiftOutBinding(@NonNull MyConstraintLayout rootView,
            @NonNull ImageView ivGift, @NonNull TextView tvGiftCaption,
            @NonNull TextView tvGiftCount, @NonNull TextView tvGiftName) {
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
    public static IncludeChatGiftOutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the returned root gets no layout params from a container
        // and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeChatGiftOutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false to the inflater makes it return the new root instead of the parent.
        // addView below attaches the root only on request, and fails if parent is null at that
        // point.
        View root = inflater.inflate(R.layout.include_chat_gift_out, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncludeChatGiftOutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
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

            // tvGiftName is checked last, so it is reported only when the three views before it
            // were all found.
            id = R.id.tvGiftName;
            TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftName == null) {
                break missingId;
            }

            return new IncludeChatGiftOutBinding((MyConstraintLayout) rootView, ivGift,
                    tvGiftCaption, tvGiftCount, tvGiftName);
        }
        // getResourceName converts the id recorded before the failed lookup into its
        // package:id/name form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
