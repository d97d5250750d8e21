// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import albumpicker.crop.CropState
import albumpicker.edit.BrushListener
import albumpicker.edit.BrushMode
import albumpicker.edit.BrushToolBar
import albumpicker.edit.DoodleView
import albumpicker.edit.MosaicShape
import albumpicker.edit.Stroke
import io.trtc.tuikit.albumpickercore.R
import paster.PasterCanvasView
import paster.PasterLayer

/** Result of an [ImageEditView] session. */
interface ImageEditListener {
    fun onEditCompleted(editedBitmap: Bitmap)

    fun onEditCancelled()
}

/**
 * Picture editor: pen (graffiti) and mosaic strokes on a [DoodleView], text pasters on a
 * [PasterCanvasView], and on Done the picture with every stroke and paster drawn in at its own
 * resolution.
 */
@SuppressLint("ViewConstructor")
class ImageEditView(
    context: Context,
    private val source: Bitmap,
    private val listener: ImageEditListener,
) : FrameLayout(context) {

    private val theme = AlbumPickerCoreTheme.getInstance(context)
    private val density = context.resources.displayMetrics.density

    private val topBar = FrameLayout(context)
    private val bottomPanel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val brushBarHolder = FrameLayout(context)
    private val stage = AspectFrame(context, source.width.toFloat() / source.height.coerceAtLeast(1))

    private val doodleView = DoodleView(context, object : DrawListener {
        // The bars step aside while a finger draws.
        override fun onDrawStarted() = setBarsVisible(false)
        override fun onDrawEnded() = setBarsVisible(true)
        override fun onPathCommitted(stroke: Stroke) {}
        override fun onPathsErased(strokes: List<Stroke>) {}
    })
    private val pasterCanvas = PasterCanvasView(context, null)
    private var brushMode: BrushMode? = null

    init {
        setBackgroundColor(theme.darkBackground)
        isClickable = true

        stage.addView(ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(source)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        doodleView.cropState = CropState(aspectRatio = source.width.toFloat() / source.height.coerceAtLeast(1))
        doodleView.setMosaicSourceBitmap(source)
        stage.addView(doodleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Pasters lie above the strokes, as they do in the saved picture.
        stage.addView(pasterCanvas, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(stage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        topBar.setBackgroundColor(Color.argb(120, 0, 0, 0))
        topBar.addView(textButton(R.string.album_picker_edit_cancel) { listener.onEditCancelled() },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        topBar.addView(textButton(R.string.album_picker_edit_done) { listener.onEditCompleted(renderEdited()) },
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        addView(topBar, LayoutParams(LayoutParams.MATCH_PARENT, dp(48), Gravity.TOP))

        bottomPanel.setBackgroundColor(Color.argb(120, 0, 0, 0))
        bottomPanel.addView(brushBarHolder, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val tools = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        tools.addView(textButton(R.string.album_picker_edit_doodle) { selectBrush(BrushMode.GRAFFITI) }, toolParams())
        tools.addView(textButton(R.string.album_picker_edit_mosaic) { selectBrush(BrushMode.MOSAIC) }, toolParams())
        tools.addView(textButton(R.string.album_picker_edit_text) { askForText() }, toolParams())
        bottomPanel.addView(tools, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)))
        addView(bottomPanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Back leaves the editor without keeping the edits. */
    fun onBackPressed(): Boolean {
        listener.onEditCancelled()
        return true
    }

    /** Switches the pen or mosaic brush on, or off when its tool is tapped again. */
    fun selectBrush(mode: BrushMode) {
        brushBarHolder.removeAllViews()
        if (brushMode == mode) {
            brushMode = null
            doodleView.drawEnabled = false
            pasterCanvas.setTouchEnabled(true)
            return
        }
        brushMode = mode
        doodleView.setMode(mode)
        doodleView.eraserEnabled = false
        doodleView.drawEnabled = true
        // While drawing, touches on a paster draw instead of moving it.
        pasterCanvas.setTouchEnabled(false)
        brushBarHolder.addView(BrushToolBar(context, mode, object : BrushListener {
            override fun onColorSelected(color: Int) {
                doodleView.color = color
                doodleView.eraserEnabled = false
            }

            override fun onMosaicShapeSelected(shape: MosaicShape) = doodleView.setMosaicShape(shape)
            override fun onEraserSelected() {
                doodleView.eraserEnabled = true
            }

            override fun onEraserDeselected() {
                doodleView.eraserEnabled = false
            }
        }), LayoutParams(LayoutParams.MATCH_PARENT, dp(52)))
    }

    /** Puts [text] on the picture as a paster in its middle. */
    fun addTextPaster(text: String) {
        if (text.isBlank()) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = doodleView.color
            textSize = 28f * density
        }
        val pad = dp(6)
        val width = paint.measureText(text).toInt() + pad * 2
        val height = (paint.descent() - paint.ascent()).toInt() + pad * 2
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, pad.toFloat(), pad - paint.ascent(), paint)
        pasterCanvas.addLayer(PasterLayer(context, bitmap, pasterCanvas))
    }

    private fun askForText() {
        val input = EditText(context).apply { hint = AlbumPickerCoreLanguage.getString(context, R.string.album_picker_edit_text_hint) }
        AlertDialog.Builder(context)
            .setView(input)
            .setPositiveButton(AlbumPickerCoreLanguage.getString(context, R.string.album_picker_edit_done)) { _, _ -> addTextPaster(input.text.toString()) }
            .setNegativeButton(AlbumPickerCoreLanguage.getString(context, R.string.album_picker_edit_cancel), null)
            .show()
    }

    /** The source picture with the strokes and pasters drawn in, at the source's own size. */
    fun renderEdited(): Bitmap {
        val out = source.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val w = out.width.toFloat()
        val h = out.height.toFloat()
        doodleView.drawMosaicLayer(canvas, RectF(0f, 0f, w, h), out.width, out.height)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        for (p in pasterCanvas.getAllPasters()) {
            val dw = p.width * w
            val dh = p.height * h
            canvas.save()
            canvas.translate(p.x * w, p.y * h)
            canvas.rotate(p.rotation)
            canvas.drawBitmap(p.bitmap, null, RectF(-dw / 2f, -dh / 2f, dw / 2f, dh / 2f), paint)
            canvas.restore()
        }
        return out
    }

    private fun setBarsVisible(visible: Boolean) {
        topBar.visibility = if (visible) VISIBLE else GONE
        bottomPanel.visibility = if (visible) VISIBLE else GONE
    }

    private fun textButton(resId: Int, onClick: () -> Unit) = TextView(context).apply {
        text = AlbumPickerCoreLanguage.getString(context, resId)
        setTextColor(theme.textColor)
        textSize = theme.normalFontSize
        gravity = Gravity.CENTER
        setPadding(dp(16), dp(8), dp(16), dp(8))
        setOnClickListener { onClick() }
    }

    private fun toolParams() = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)

    private fun dp(value: Int): Int = (value * density).toInt()

    /** Holds the picture at its own shape, as large as fits. */
    private class AspectFrame(context: Context, private val aspect: Float) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val maxW = MeasureSpec.getSize(widthMeasureSpec)
            val maxH = MeasureSpec.getSize(heightMeasureSpec)
            var w = maxW
            var h = (w / aspect).toInt()
            if (maxH in 1 until h) {
                h = maxH
                w = (h * aspect).toInt()
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
    }
}
