/*
 * Gives typed access to the item_image_browse layout: a PhotoView, an origin-progress FrameLayout,
 * a RingProgressView, a percent TextView and a view-full TextView, under a ConstraintLayout root.
 * inflate builds the layout and passes the root to bind, which resolves the five children in a
 * fixed order. The binding is constructed only when every child is found; otherwise a
 * NullPointerException names the first missing id.
 */
package com.fendavia.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.fendavia.ui.R;
import com.fendavia.ui.imagebrowse.RingProgressView;

public final class ItemImageBrowseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutOriginProgress;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final RingProgressView ringProgress;

  @NonNull
  public final TextView tvOriginPercent;

  @NonNull
  public final TextView tvViewFull;

  private ItemImageBrowseBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutOriginProgress, @NonNull PhotoView photoView,
      @NonNull RingProgressView ringProgress, @NonNull TextView tvOriginPercent,
      @NonNull TextView tvViewFull) {
    this.rootView = rootView;
    this.layoutOriginProgress = layoutOriginProgress;
    this.photoView = photoView;
    this.ringProgress = ringProgress;
    this.tvOriginPercent = tvOriginPercent;
    this.tvViewFull = tvViewFull;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, which yields a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemImageBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so the returned view is the layout root. The
    // manual addView afterwards attaches it only when requested and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_image_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBrowseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order below decides which id is reported. If both photoView and tvViewFull are
      // absent, the exception names photoView, because the search stops at the first break.
      id = R.id.layoutOriginProgress;
      FrameLayout layoutOriginProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutOriginProgress == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.ringProgress;
      RingProgressView ringProgress = ViewBindings.findChildViewById(rootView, id);
      if (ringProgress == null) {
        break missingId;
      }

      id = R.id.tvOriginPercent;
      TextView tvOriginPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginPercent == null) {
        break missingId;
      }

      id = R.id.tvViewFull;
      TextView tvViewFull = ViewBindings.findChildViewById(rootView, id);
      if (tvViewFull == null) {
        break missingId;
      }

      // All five references are non-null at this point. The root cast requires the layout root to
      // be a ConstraintLayout.
      return new ItemImageBrowseBinding((ConstraintLayout) rootView, layoutOriginProgress, photoView,
          ringProgress, tvOriginPercent, tvViewFull);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
