// Stand-in for the BlurView library, which can't be had here: a frosted-glass container; here it draws its children over the overlay (tint) colour, without real blurring.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Small working replacement: once set up with a target, it fills itself with the overlay colour
 * (where the real view would show the blurred target under that tint) and draws its children on
 * top. Settings are kept; the fluent calls return this view.
 */
public class BlurView extends FrameLayout {
    private BlurTarget target;
    private float scaleFactor = 1f;
    private boolean applyNoise;
    private float blurRadius = 16f;
    private int overlayColor;
    private Drawable frameClearDrawable;
    private boolean blurEnabled = true;
    private boolean blurAutoUpdate = true;

    public BlurView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public BlurView setupWith(BlurTarget target) {
        return setupWith(target, 1f, false);
    }

    public BlurView setupWith(BlurTarget target, float scaleFactor, boolean applyNoise) {
        this.target = target;
        this.scaleFactor = scaleFactor;
        this.applyNoise = applyNoise;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    public BlurView setOverlayColor(int overlayColor) {
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            invalidate();
        }
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable frameClearDrawable) {
        this.frameClearDrawable = frameClearDrawable;
        return this;
    }

    public BlurView setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        invalidate();
        return this;
    }

    public BlurView setBlurAutoUpdate(boolean enabled) {
        this.blurAutoUpdate = enabled;
        return this;
    }

    public BlurTarget getBlurTarget() {
        return target;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public Drawable getFrameClearDrawable() {
        return frameClearDrawable;
    }

    public boolean isBlurAutoUpdate() {
        return blurAutoUpdate;
    }

    @Override
    public void draw(Canvas canvas) {
        // The tint goes under the background and children, where the blurred snapshot would be.
        if (target != null && blurEnabled && overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        super.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
