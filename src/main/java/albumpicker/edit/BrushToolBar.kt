/*
 * Builds a horizontal toolbar for either graffiti or mosaic drawing, with the layout chosen once
 * by brushMode during construction. Graffiti mode shows an eraser button, a thin separator and a
 * scrolling row of palette swatches. Mosaic mode shows the eraser, the separator and two shape
 * buttons. Click handlers update one shared state (the selected colour index or mosaic shape, plus
 * eraserEnabled), repaint the highlights from it and report the change through BrushListener. The
 * constructor already reports the starting colour or shape, so the listener must be able to take
 * calls before the bar exists.
 */
package albumpicker.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import io.trtc.tuikit.albumpickercore.R

/**
 * Only GRAFFITI and MOSAIC add children; for any other mode the bar stays empty and the listener
 * gets no call.
 */
class BrushToolBar(
    context: Context,
    private val brushMode: BrushMode,
    private val listener: BrushListener
) : LinearLayout(context) {

    // Palette and eraser state
    private val colorViews = mutableListOf<View>()
    /**
     * Swatch views are built in array order, so an index into colors is also an index into
     * colorViews. An empty array makes the first colour lookup in init throw.
     */
    private val colors = context.resources.getIntArray(R.array.album_picker_edit_palette_colors)
    /**
     * Index into colors, starting at the first entry. It keeps its value while the eraser is on,
     * so the same colour is current again after the eraser is turned off.
     */
    private var selectedColor = 0
    /**
     * Shared by both modes. While it is true, no swatch and no shape button shows a selection.
     */
    private var eraserEnabled = false
    /**
     * One view built with the bar. createEraserButton attaches it to a new parent, so that method
     * may run only once per bar; Android refuses to add a view that already has a parent.
     */
    private val eraserHighlight = View(context)

    // MOSAIC state
    private var mosaicShape = MosaicShape.BRUSH
    /**
     * Filled by createShapeButton and read by updateShapeHighlights. Only the highlight views are
     * stored, not the clickable buttons.
     */
    private val shapeViews = mutableMapOf<MosaicShape, View>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        if (brushMode == BrushMode.GRAFFITI) {
            // Eraser button (highlight 32dp, icon 32dp)
            val leftPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
            val separatorMargin = 10f.dpToPx(context).toInt()

            val eraserBtn = createEraserButton()
            val eraserParams = LayoutParams(
                32.dpToPx(context), 32.dpToPx(context)
            ).apply { marginStart = leftPadding }
            addView(eraserBtn, eraserParams)

            // Separator: rgba(255,255,255,0.4), 1x20dp
            val separator = View(context).apply {
                setBackgroundColor(Color.argb(102, 255, 255, 255))
            }
            addView(separator, LayoutParams(1.dpToPx(context), 20.dpToPx(context)).apply {
                marginStart = separatorMargin
                marginEnd = separatorMargin
            })

            // Color swatches in horizontal scroll
            val scrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                setPadding(
                    6.dpToPx(context), context.resources.getDimensionPixelSize(R.dimen.spacing_12),
                    context.resources.getDimensionPixelSize(R.dimen.spacing_16), context.resources.getDimensionPixelSize(R.dimen.spacing_12)
                )
            }

            val colorContainer = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

            // Each swatch's click handler holds its own loop index, which is how a click maps back
            // to a palette entry.
            for (i in colors.indices) {
                val swatch = createColorButton(colors[i], i)
                colorContainer.addView(swatch)
                colorViews.add(swatch)
            }

            scrollView.addView(colorContainer)
            // A width of 0 with weight 1 lets the scroll view take whatever width the eraser and
            // separator leave.
            addView(scrollView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))

            // Reports the colour at index 0 so the listener starts in step with the swatch drawn
            // as selected.
            listener.onColorSelected(colors[selectedColor])
        } else if (brushMode == BrushMode.MOSAIC) {
            // [eraser button] [separator] [brush option] [rectangle option]
            val leftPadding = context.resources.getDimensionPixelSize(R.dimen.spacing_16)
            val separatorMargin = 10f.dpToPx(context).toInt()

            addView(createEraserButton(), LayoutParams(32.dpToPx(context), 32.dpToPx(context)).apply {
                marginStart = leftPadding
            })
            addView(View(context).apply {
                setBackgroundColor(Color.argb(102, 255, 255, 255))
            }, LayoutParams(1.dpToPx(context), 20.dpToPx(context)).apply {
                marginStart = separatorMargin
                marginEnd = separatorMargin
            })
            addView(createShapeButton(MosaicShape.BRUSH), LayoutParams(32.dpToPx(context), 32.dpToPx(context)))
            addView(createShapeButton(MosaicShape.RECTANGLE), LayoutParams(32.dpToPx(context), 32.dpToPx(context)).apply {
                marginStart = separatorMargin
            })

            // Draws the BRUSH highlight first, so the starting state on screen matches the shape
            // sent to the listener.
            updateShapeHighlights()
            listener.onMosaicShapeSelected(mosaicShape)
        }
    }

    // Converts density-independent pixels to pixels
    private fun Float.dpToPx(context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)

    /**
     * Truncates toward zero. At density 1.5, 28 dp gives 42 px and 1 dp gives 1 px.
     */
    private fun Int.dpToPx(context: Context): Int = toFloat().dpToPx(context).toInt()

    private fun createShapeButton(shape: MosaicShape): FrameLayout {
        val buttonLayout = FrameLayout(context).apply {
            setOnClickListener {
                // A click on the current shape while the eraser is off does nothing.
                if (mosaicShape != shape || eraserEnabled) {
                    if (eraserEnabled) {
                        eraserEnabled = false
                        eraserHighlight.visibility = View.GONE
                        listener.onEraserDeselected()
                    }
                    // Computed before the assignment. If a click only leaves eraser mode on the
                    // same shape, the listener gets onEraserDeselected but not
                    // onMosaicShapeSelected.
                    val changed = mosaicShape != shape
                    mosaicShape = shape
                    updateShapeHighlights()
                    if (changed) listener.onMosaicShapeSelected(mosaicShape)
                }
            }
        }

        val highlight = View(context).apply {
            background = GradientDrawable().apply {
                setShape(GradientDrawable.RECTANGLE)
                cornerRadius = 6.dpToPx(context).toFloat()
                setColor(Color.argb(64, 255, 255, 255))
            }
        }
        buttonLayout.addView(highlight, FrameLayout.LayoutParams(32.dpToPx(context), 32.dpToPx(context), Gravity.CENTER))

        val icon = ImageView(context).apply {
            setImageResource(
                if (shape == MosaicShape.RECTANGLE) R.drawable.album_picker_ic_edit_mosaic_rect
                else R.drawable.album_picker_ic_edit_mosaic_brush
            )
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        buttonLayout.addView(icon, FrameLayout.LayoutParams(28.dpToPx(context), 28.dpToPx(context), Gravity.CENTER))

        shapeViews[shape] = highlight
        return buttonLayout
    }

    private fun updateShapeHighlights() {
        for ((shape, highlight) in shapeViews) {
            // Turning the eraser on hides every shape highlight, whatever mosaicShape holds.
            val selected = !eraserEnabled && shape == mosaicShape
            highlight.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    private fun createEraserButton(): FrameLayout {
        val size = 32.dpToPx(context)
        val buttonLayout = FrameLayout(context).apply {
            setOnClickListener { onEraserClicked(this) }
        }

        // Highlight circle (circular)
        eraserHighlight.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(64, 255, 255, 255))
        }
        eraserHighlight.visibility = View.GONE
        buttonLayout.addView(eraserHighlight, FrameLayout.LayoutParams(size, size, Gravity.CENTER))

        // Eraser icon 32dp
        val icon = ImageView(context).apply {
            setImageResource(R.drawable.album_picker_ic_edit_eraser)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val iconSize = 32.dpToPx(context)
        buttonLayout.addView(icon, FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER))

        return buttonLayout
    }

    private fun createColorButton(color: Int, index: Int): View {
        val size = 28.dpToPx(context)
        val margin = 6.dpToPx(context)

        val button = View(context).apply {
            val params = LinearLayout.LayoutParams(size, size).apply {
                setMargins(margin, 0, margin, 0)
            }
            layoutParams = params
            background = createSwatchDrawable(color, index == selectedColor)

            setOnClickListener {
                if (index < 0 || index >= colorViews.size) return@setOnClickListener
                // With the eraser off, a click on the selected swatch is ignored. With the eraser
                // on, the same click turns the eraser off and reports the colour again.
                if (!eraserEnabled && index == selectedColor) return@setOnClickListener
                eraserEnabled = false
                selectedColor = index
                colorViews.forEachIndexed { i, v ->
                    val isSel = !eraserEnabled && i == selectedColor
                    v.background = createSwatchDrawable(colors[i], isSel)
                }
                // eraserEnabled was just cleared, so this always hides the eraser highlight.
                eraserHighlight.visibility = if (eraserEnabled) View.VISIBLE else View.GONE
                listener.onColorSelected(colors[index])
            }
        }

        return button
    }

    private fun createSwatchDrawable(color: Int, selected: Boolean): InsetDrawable {
        val strokeWidth = 2.dpToPx(context)
        val swatchSize = 28.dpToPx(context)
        val inner = 20.dpToPx(context)
        // A selected swatch gets no inset and fills the full 28 dp. An unselected one is inset by
        // (28 - 20) / 2 = 4 dp on each side, leaving a 20 dp circle. At density 2 that is 56 px,
        // 40 px and 8 px.
        val insetAmount = (swatchSize - (if (selected) swatchSize else inner)) / 2

        val gradient = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(strokeWidth, Color.WHITE)
            }
        return InsetDrawable(gradient, insetAmount, insetAmount, insetAmount, insetAmount)
    }

    /**
     * In mosaic mode each tap toggles the eraser. In graffiti mode a tap only turns it on; a
     * second tap does nothing, and a swatch click is the way back to drawing.
     */
    private fun onEraserClicked(view: View) {
        if (brushMode == BrushMode.MOSAIC) {
            eraserEnabled = !eraserEnabled
            eraserHighlight.visibility = if (eraserEnabled) View.VISIBLE else View.GONE
            updateShapeHighlights()
            if (eraserEnabled) listener.onEraserSelected() else listener.onEraserDeselected()
            return
        }
        if (!eraserEnabled) {
            eraserEnabled = true
            eraserHighlight.visibility = View.VISIBLE
            // Re-draw all swatches to remove highlight
            colorViews.forEachIndexed { i, v ->
                val isSelected = !eraserEnabled && i == selectedColor
                v.background = createSwatchDrawable(colors[i], isSelected)
            }
            listener.onEraserSelected()
        }
    }
}
