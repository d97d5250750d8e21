// Stand-in for the PhotoView library, which can't be had here: a zoomable ImageView; here a plain ImageView that reports taps.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Keeps the scale limits it is given (no pinch zoom). A tap inside the drawable's bounds goes to
 * the photo-tap listener with its relative position; a tap elsewhere, or with no drawable, goes to
 * the outside-tap listener.
 */
public class PhotoView extends ImageView {
    private float minimumScale = 1f;
    private float mediumScale = 1.75f;
    private float maximumScale = 3f;
    private float scale = 1f;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsidePhotoTapListener;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        this.outsidePhotoTapListener = listener;
    }

    public float getMinimumScale() {
        return minimumScale;
    }

    /**
     * Stores any value. PhotoView throws IllegalArgumentException unless minimum < medium <
     * maximum, but this stub checks no order.
     */
    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public float getMediumScale() {
        return mediumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Clamps the value and only records it, so the image stays fit-centred. PhotoView zooms the
     * shown image and throws IllegalArgumentException for a scale outside the range.
     */
    public void setScale(float scale) {
        this.scale = Math.max(minimumScale, Math.min(maximumScale, scale));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            // Reports each up event within touch slop as a tap at once. PhotoView waits out the
            // double-tap timeout and zooms on a double tap instead.
            case MotionEvent.ACTION_UP:
                float slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    dispatchTap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void dispatchTap(float x, float y) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float[] pts = {0f, 0f, d.getIntrinsicWidth(), d.getIntrinsicHeight()};
            getImageMatrix().mapPoints(pts);
            float left = pts[0] + getPaddingLeft();
            float top = pts[1] + getPaddingTop();
            float right = pts[2] + getPaddingLeft();
            float bottom = pts[3] + getPaddingTop();
            if (x >= left && x <= right && y >= top && y <= bottom && right > left && bottom > top) {
                if (photoTapListener != null) {
                    photoTapListener.onPhotoTap(this, (x - left) / (right - left), (y - top) / (bottom - top));
                }
                return;
            }
        }
        if (outsidePhotoTapListener != null) outsidePhotoTapListener.onOutsidePhotoTap(this);
    }
}
