/*
 * Builds the rounded or circular background, clip path and border for a host view from its styled
 * attributes. The init block reads every attribute once and paints the background; updatePath
 * turns the view size and corner radii into the shared mCornerRadii array and the two paths, then
 * repaints the background with those radii. The host calls updatePath when its size changes, and
 * applyClip and drawBorder while drawing, because the border is stroked on each draw rather than
 * baked into the background. Setters either rebuild through updatePath or drawBackground, or only
 * invalidate the view.
 */
package com.fendavia.ui.widget.myviews

import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.fendavia.ui.R

class MyBackgroundHelper(val view: View, attrs: AttributeSet?, defStyleAttr: Int) {

    private var mCornerRadius: Float? = null
    /**
     * Eight radii in Path.addRoundRect order: an x/y pair each for top-left, top-right,
     * bottom-right and bottom-left. It starts all zero and only updatePath fills it, so the
     * drawBackground call in init builds square corners.
     */
    private val mCornerRadii = FloatArray(8)

    /**
     * Per-corner overrides; each null one falls back to mCornerRadius in updatePath.
     */
    private var mCornerRadiusTopLeft: Float? = null
    private var mCornerRadiusTopRight: Float? = null
    private var mCornerRadiusBottomLeft: Float? = null
    private var mCornerRadiusBottomRight: Float? = null

    var mIsCircle: Boolean = false

    /**
     * Holds only the numbered gradient colors that were actually set, in attribute order: with
     * just color 1 and color 3 given, it has two entries and the gradient two stops.
     */
    private var mBackgroundColors = mutableListOf<Int>()
    private var mBackgroundDrawable: Int? = null
    private var mBackgroundColor: Int? = null
    private var mBackgroundColor1: Int? = null
    private var mBackgroundColor2: Int? = null
    private var mBackgroundColor3: Int? = null
    private var mBackgroundColor4: Int? = null
    private var mBackgroundColor5: Int? = null
    var mBackgroundColorGradientOrientation: Int = 0

    /**
     * Border gradient stops, filled the same way; when non-empty and a border width is set, they
     * win over mBorderColor.
     */
    private var mBorderColors = mutableListOf<Int>()
    private var mBorderColor: Int? = null
    private var mBorderColor1: Int? = null
    private var mBorderColor2: Int? = null
    private var mBorderColor3: Int? = null
    private var mBorderColor4: Int? = null
    private var mBorderColor5: Int? = null
    var mBorderColorGradientOrientation: Int = 0
    var mBorderWidth: Float? = null
    var mForceLtr: Boolean = false

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path = Path()
    private val pathBorder: Path = Path()
    private val rectClip: RectF = RectF()
    private val rectBorder: RectF = RectF()

    private var oldWidth: Int = 0
    private var oldHeight: Int = 0

    init {
        val ta = view.context.obtainStyledAttributes(attrs, R.styleable.MyViewHelper, defStyleAttr, 0)

        mForceLtr = ta.getBoolean(R.styleable.MyViewHelper_force_ltr, false)
        mIsCircle = ta.getBoolean(R.styleable.MyViewHelper_is_circle, false)

        mCornerRadius = ta.getDimensionOrNull(R.styleable.MyViewHelper_corner_radius)
        mCornerRadiusTopLeft = ta.getDimensionOrNull(R.styleable.MyViewHelper_corner_radius_top_left)
        mCornerRadiusTopRight = ta.getDimensionOrNull(R.styleable.MyViewHelper_corner_radius_top_right)
        mCornerRadiusBottomLeft = ta.getDimensionOrNull(R.styleable.MyViewHelper_corner_radius_bottom_left)
        mCornerRadiusBottomRight = ta.getDimensionOrNull(R.styleable.MyViewHelper_corner_radius_bottom_right)

        // getResourceId gives 0 when the attribute is absent, and drawBackground treats 0 as no
        // drawable.
        mBackgroundDrawable = ta.getResourceId(R.styleable.MyViewHelper_background_drawable, 0)
        mBackgroundColor = ta.getColorOrNull(R.styleable.MyViewHelper_background_color)
        mBackgroundColorGradientOrientation = ta.getInt(R.styleable.MyViewHelper_background_color_gradient_orientation, 0)
        mBackgroundColor1 = ta.getColorAddToList(R.styleable.MyViewHelper_background_color_1, mBackgroundColors)
        mBackgroundColor2 = ta.getColorAddToList(R.styleable.MyViewHelper_background_color_2, mBackgroundColors)
        mBackgroundColor3 = ta.getColorAddToList(R.styleable.MyViewHelper_background_color_3, mBackgroundColors)
        mBackgroundColor4 = ta.getColorAddToList(R.styleable.MyViewHelper_background_color_4, mBackgroundColors)
        mBackgroundColor5 = ta.getColorAddToList(R.styleable.MyViewHelper_background_color_5, mBackgroundColors)

        mBorderColorGradientOrientation = ta.getInt(R.styleable.MyViewHelper_border_color_gradient_orientation, 0)
        mBorderColor = ta.getColorOrNull(R.styleable.MyViewHelper_border_color)
        mBorderColor1 = ta.getColorAddToList(R.styleable.MyViewHelper_border_color_1, mBorderColors)
        mBorderColor2 = ta.getColorAddToList(R.styleable.MyViewHelper_border_color_2, mBorderColors)
        mBorderColor3 = ta.getColorAddToList(R.styleable.MyViewHelper_border_color_3, mBorderColors)
        mBorderColor4 = ta.getColorAddToList(R.styleable.MyViewHelper_border_color_4, mBorderColors)
        mBorderColor5 = ta.getColorAddToList(R.styleable.MyViewHelper_border_color_5, mBorderColors)

        mBorderWidth = ta.getDimensionOrNull(R.styleable.MyViewHelper_border_width)
        ta.recycle()

        // Sets a background before the first layout; updatePath repaints it once real radii exist.
        drawBackground()
    }

    // Reads an optional color and, when present, also appends it to the given gradient list.
    private fun TypedArray.getColorAddToList(attrId: Int, list: MutableList<Int>): Int? {
        return getColorOrNull(attrId)?.also { list.add(it) }
    }

    fun updatePath(width: Int, height: Int, forceUpdate: Boolean = false) {
        // Skips the rebuild when the size equals oldWidth/oldHeight unless forceUpdate is set; the
        // radius setters pass true so a new radius applies at an unchanged size.
        if (oldWidth == width && oldHeight == height && !forceUpdate) return

        if (mIsCircle) {
            // Half the longer side with integer division: 101x60 gives 101 / 2 = 50, so 50f. This
            // overwrites mCornerRadius and clears the per-corner values, and they stay that way if
            // the circle flag is later turned off.
            mCornerRadius = (Math.max(width, height) / 2).toFloat()
            mCornerRadiusTopLeft = null
            mCornerRadiusTopRight = null
            mCornerRadiusBottomLeft = null
            mCornerRadiusBottomRight = null
        }

        val topLeft: Float = mCornerRadiusTopLeft ?: mCornerRadius.orDefault()
        val topRight: Float = mCornerRadiusTopRight ?: mCornerRadius.orDefault()
        val bottomLeft: Float = mCornerRadiusBottomLeft ?: mCornerRadius.orDefault()
        val bottomRight: Float = mCornerRadiusBottomRight ?: mCornerRadius.orDefault()
        // Left and right corners swap sides in RTL layouts.
        val isRtl = if (mForceLtr) false else isRtlLayout()
        // Under RTL the left and right radii swap within each row: top-left 8 and top-right 0
        // become 0 on the left and 8 on the right. Slots 0 and 1 are the x/y pair of the physical
        // top-left corner.
        mCornerRadii[0] = if (isRtl) topRight else topLeft
        mCornerRadii[1] = if (isRtl) topRight else topLeft
        mCornerRadii[2] = if (isRtl) topLeft else topRight
        mCornerRadii[3] = if (isRtl) topLeft else topRight
        mCornerRadii[4] = if (isRtl) bottomLeft else bottomRight
        mCornerRadii[5] = if (isRtl) bottomLeft else bottomRight
        mCornerRadii[6] = if (isRtl) bottomRight else bottomLeft
        mCornerRadii[7] = if (isRtl) bottomRight else bottomLeft

        path.reset()
        rectClip.set(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rectClip, mCornerRadii, Path.Direction.CCW)
        path.close()

        pathBorder.reset()
        // A stroke is centered on its path, so the border rect is inset by half the width to keep
        // the whole stroke inside the view: width 4 on a 100x50 view gives a rect from 2,2 to
        // 98,48. Without a positive width the border path stays empty.
        if (mBorderWidth.orDefault() > 0f) {
            val halfBorderWidth = mBorderWidth!! / 2
            rectBorder.set(halfBorderWidth, halfBorderWidth, width - halfBorderWidth, height - halfBorderWidth)
            pathBorder.addRoundRect(rectBorder, mCornerRadii, Path.Direction.CCW)
        }
        pathBorder.close()

        drawBackground()
    }

    fun applyClip(canvas: Canvas) {
        if (canvas.width > 0) {
            canvas.clipPath(path)
        }
    }

    fun drawBackground() {
        // Priority is gradient list, then single color, then drawable resource; if none applies
        // the current background is left unchanged.
        if (mBackgroundColors.isNotEmpty()) {
            val newOrientation = getOrientationWithLanguage(orientation = mBackgroundColorGradientOrientation)
            val d: GradientDrawable = MyDrawableUtils.createGradientDrawable(colors = mBackgroundColors.toIntArray(), orientation = getDrawableGradientOrientation(newOrientation), cornerRadii = mCornerRadii)
            view.background = d
        } else if (mBackgroundColor != null) {
            val d = MyDrawableUtils.createBgDrawable(color = mBackgroundColor!!, cornerRadii = mCornerRadii)
            view.background = d
        } else if (mBackgroundDrawable.orDefault() != 0) {
            var drawable: Drawable? = null
            if (mBackgroundDrawable != null) {
                drawable = ContextCompat.getDrawable(view.context, mBackgroundDrawable!!)
            }
            if (drawable != null) {
                // The resource is turned into a bitmap and its corners rounded with mCornerRadii,
                // so it takes the same shape as the color backgrounds.
                val b = roundBitmap(drawableToBitmap(view.context, drawable), mCornerRadii)
                view.background = BitmapDrawable(view.resources, b)
            }
        }
    }

    fun drawBorder(canvas: Canvas) {
        // A gradient border needs both stops and an explicit width, while the solid branch below
        // needs only a color.
        if (mBorderColors.isNotEmpty() && mBorderWidth != null) {
            val newOrientation = getOrientationWithLanguage(orientation = mBorderColorGradientOrientation)
            val shader = MyDrawableUtils.getGradientShader(colors = mBorderColors.toIntArray(), width = view.width, height = view.height, orientation = newOrientation)
            paint.shader = shader
            paint.strokeWidth = mBorderWidth.orDefault()
            paint.style = Paint.Style.STROKE
            canvas.drawPath(pathBorder, paint)
        } else if (mBorderColor != null) {
            // Reset first so a shader from an earlier gradient draw does not override the solid
            // color; anti-aliasing is set again because reset clears it.
            paint.reset()
            paint.isAntiAlias = true
            paint.color = mBorderColor!!
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mBorderWidth.orDefault()
            canvas.drawPath(pathBorder, paint)
        }
    }

    private fun getOrientationWithLanguage(orientation: Int): Int {
        // Under RTL only the horizontal part is mirrored: LEFT_RIGHT becomes RIGHT_LEFT and TL_BR
        // becomes TR_BL, while vertical and unknown values pass through.
        return if (if (mForceLtr) false else isRtlLayout()) {
            when (orientation) {
                MyViewGradientOrientation.LEFT_RIGHT.value -> MyViewGradientOrientation.RIGHT_LEFT.value
                MyViewGradientOrientation.RIGHT_LEFT.value -> MyViewGradientOrientation.LEFT_RIGHT.value
                MyViewGradientOrientation.TR_BL.value -> MyViewGradientOrientation.TL_BR.value
                MyViewGradientOrientation.TL_BR.value -> MyViewGradientOrientation.TR_BL.value
                MyViewGradientOrientation.BL_TR.value -> MyViewGradientOrientation.BR_TL.value
                MyViewGradientOrientation.BR_TL.value -> MyViewGradientOrientation.BL_TR.value
                else -> orientation
            }
        } else {
            orientation
        }
    }

    fun setBackgroundColor(color: Int?) {
        // Null is stored as 0, a fully transparent ARGB color, so the single-color branch still
        // draws. Clearing the list matters because a non-empty gradient list would take priority.
        mBackgroundColor = color ?: 0
        mBackgroundColors.clear()
        drawBackground()
    }

    fun setBackgroundGradientOrientation(orientation: MyViewGradientOrientation) {
        mBackgroundColorGradientOrientation = orientation.value
        drawBackground()
    }

    /**
     * Clearing the single color means that passing no colors leaves both empty, so drawBackground
     * falls through to the drawable resource.
     */
    fun setBackgroundColors(vararg colors: Int) {
        mBackgroundColor = null
        mBackgroundColors.clear()
        mBackgroundColors.addAll(colors.toList())
        drawBackground()
    }

    /**
     * Only invalidates because the border is stroked on every draw; a non-empty border gradient
     * with a width still wins over this color.
     */
    fun setBorderColor(color: Int? = null) {
        mBorderColor = color
        view.invalidate()
    }

    fun setBorderColors(vararg colors: Int) {
        mBorderColors.clear()
        mBorderColors.addAll(colors.toList())
        view.invalidate()
    }

    /**
     * Per-corner radii still override this shared value; the forced updatePath bypasses the size
     * check and repaints the background.
     */
    fun setCornerRadius(radius: Float?) {
        mCornerRadius = radius
        updatePath(view.width, view.height, true)
        view.invalidate()
    }

    fun setCornerRadius(radius: Int?) {
        mCornerRadius = radius?.toFloat()
        updatePath(view.width, view.height, true)
        view.invalidate()
    }

    /**
     * Arguments arrive as bottom-left, top-left, top-right, bottom-right; a null corner falls back
     * to the shared radius.
     */
    fun setCornerRadius(bl: Int?, tl: Int?, tr: Int?, br: Int?) {
        mCornerRadiusBottomLeft = bl?.toFloat()
        mCornerRadiusBottomRight = br?.toFloat()
        mCornerRadiusTopLeft = tl?.toFloat()
        mCornerRadiusTopRight = tr?.toFloat()
        updatePath(view.width, view.height, true)
        view.invalidate()
    }


    fun setIsCircle(isCircle: Boolean) {
        mIsCircle = isCircle
        // The circle radius comes from the size, so at width 0 the path waits for the next
        // updatePath call with real dimensions.
        if (view.width != 0) {
            updatePath(view.width, view.height, true)
        }
        view.invalidate()
    }

    fun getDrawableGradientOrientation(mGradient: Int): GradientDrawable.Orientation {
        return when (mGradient) {
            MyViewGradientOrientation.TOP_BOTTOM.value -> GradientDrawable.Orientation.TOP_BOTTOM
            MyViewGradientOrientation.LEFT_RIGHT.value -> GradientDrawable.Orientation.LEFT_RIGHT
            MyViewGradientOrientation.BOTTOM_TOP.value -> GradientDrawable.Orientation.BOTTOM_TOP
            MyViewGradientOrientation.RIGHT_LEFT.value -> GradientDrawable.Orientation.RIGHT_LEFT
            MyViewGradientOrientation.BR_TL.value -> GradientDrawable.Orientation.BR_TL
            MyViewGradientOrientation.BL_TR.value -> GradientDrawable.Orientation.BL_TR
            MyViewGradientOrientation.TR_BL.value -> GradientDrawable.Orientation.TR_BL
            MyViewGradientOrientation.TL_BR.value -> GradientDrawable.Orientation.TL_BR
            else -> GradientDrawable.Orientation.LEFT_RIGHT
        }
    }

}
