// Stand-in for the PhotoView library, which can't be had here: listener for taps on the photo.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** x and y are the tap position relative to the drawable, 0..1. */
    void onPhotoTap(ImageView view, float x, float y);
}
