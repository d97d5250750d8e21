/*
 * Records finger strokes as freehand pen lines, or as mosaic brush and rectangle marks, over a
 * displayed image and renders them on top of it. Each touch is first un-rotated by mapTouchToImage
 * and buffered in currentPoints while the finger moves. On release the points are normalized
 * against getImageRect into a Stroke, appended to strokes and reported to the DrawListener. onDraw
 * rotates the canvas by cropState.rotation, then paints committed mosaic strokes as a mask filled
 * from mosaicBitmap, eraser highlights, committed graffiti and finally the in-progress stroke. In
 * eraser mode, touches mark stroke indices in selectedIndices, and all marked strokes are removed
 * together on release.
 */
package albumpicker.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import albumpicker.crop.CropFit
import albumpicker.crop.CropState
import io.trtc.tuikit.albumpickercore.api.DimensionUtils
import io.trtc.tuikit.albumpickercore.api.DrawListener
import kotlin.math.hypot

/**
 * 涂鸦画布：涂鸦与马赛克笔迹都画在同一个 View 上。
 *
 * 马赛克模式：持有一张按块像素化的整图副本（mosaicBitmap），绘制时用 SRC_IN 把它蒙到
 * 笔迹路径里。
 */
internal class DoodleView(context: Context, private val listener: DrawListener) : View(context) {

    /**
     * Each of these sizes is rounded down to whole pixels by toInt().toFloat(); strokeWidth and
     * mosaicWidth are the pen widths captured when a stroke is committed.
     */
    private val strokeWidth = DimensionUtils.applyDimension(context, "context", 1, 5f).toInt().toFloat()
    private val mosaicWidth = DimensionUtils.applyDimension(context, "context", 1, 20f).toInt().toFloat()
    /**
     * hitPadding widens every eraser hit test, both around polylines and around mosaic rectangles.
     */
    private val hitPadding = DimensionUtils.applyDimension(context, "context", 1, HIT_PADDING_DP).toInt().toFloat()
    private val highlightWidth = DimensionUtils.applyDimension(context, "context", 1, 3f).toInt().toFloat()

    /** 所有落笔（涂鸦 + 马赛克），按顺序，归一化到图片区域。 */
    private val strokes = mutableListOf<Stroke>()

    /** 正在绘制的临时路径，也为归一化前的 View 坐标。 */
    private var currentPoints = mutableListOf<PointF>()

    /**
     * mode and shape are read again when the finger lifts, so a change during a gesture decides
     * how the buffered points are stored; shape is kept in a Stroke only when mode is MOSAIC.
     */
    private var mode: BrushMode = BrushMode.GRAFFITI
    private var shape: MosaicShape = MosaicShape.BRUSH
    /**
     * Used for the in-progress pen line and copied into each committed Stroke; committed strokes
     * later draw with their own saved color, not this field.
     */
    internal var color: Int = Color.WHITE

    /** 处于选中（待删除）状态的笔画下标，橡皮触碰时填入。 */
    private val selectedIndices = linkedSetOf<Int>()

    /** 当前画布状态（旋转角度等），变更时触发重绘。 */
    internal var cropState: CropState = CropState()
        set(state) {
            // Redrawing re-places every normalized stroke, because getImageRect and the canvas
            // rotation both depend on this state.
            field = state
            invalidate()
        }

    /** 绘制模式开关。为 false 时触摸事件不会产生落笔。 */
    internal var drawEnabled: Boolean = false
        set(value) {
            field = value
            if (!value) {
                // Turning drawing off drops an unfinished stroke and any eraser selection without
                // notifying the listener; committed strokes are kept.
                currentPoints.clear()
                selectedIndices.clear()
                invalidate()
            }
        }

    /** 橡皮擦模式开关。为 true 时触摸点滑动，命中的笔画标为选中；抬手后删除并通知监听方。 */
    internal var eraserEnabled: Boolean = false
        set(value) {
            // Turning the eraser off discards pending selections, so those strokes are not removed
            // on the next release.
            field = value
            if (!value) {
                selectedIndices.clear()
                invalidate()
            }
        }

    // ---- 马赛克像素贴图（预采样的整图像素化） ----
    private var mosaicBitmap: Bitmap? = null

    private val graffitiPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = this@DoodleView.strokeWidth
    }
    /**
     * The mosaic paint keeps the Paint default color; only its coverage matters, because the
     * pixelated bitmap is composited onto it with SRC_IN.
     */
    private val mosaicPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = mosaicWidth
    }
    private val eraserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    /**
     * Fill for rectangle mosaic masks; as with mosaicPaint, only the covered area counts once
     * SRC_IN puts mosaicBitmap over it.
     */
    private val rectFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    /** 拖拽中的矩形框填充（半透明白色） */
    private val rectShadePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.argb(64, 255, 255, 255)
    }
    /** 拖拽中的矩形框边框线（白色） */
    private val rectStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = DimensionUtils.applyDimension(context, "context", 1, 2f).toInt().toFloat()
    }

    /**
     * The new mode also applies to points already buffered, since mode is read again when the
     * finger lifts.
     */
    internal fun setMode(mode: BrushMode) {
        this.mode = mode
    }

    internal fun setMosaicShape(shape: MosaicShape) {
        this.shape = shape
    }

    /**
     * 对底图做一次按块像素化，供马赛克笔刷取色（下采样 → 放大还原）。
     */
    internal fun setMosaicSourceBitmap(bitmap: Bitmap) {
        @Suppress("UNUSED_VARIABLE")
        val sourceWidth = bitmap.width
        @Suppress("UNUSED_VARIABLE")
        val sourceHeight = bitmap.height
        // 宽高各除以一个系数得到缩小尺寸，再放大回原尺寸形成像素块（系数越大，像素块越粗）
        val widthDivider = 40
        val heightDivider = 40
        // 缩放后的目标尺寸保证至少 8，防止因为除法向下取整出 0 尺寸导致
        // createScaledBitmap() 抛出 IllegalArgumentException。
        val scaledWidth = (bitmap.width / widthDivider).coerceAtLeast(8)
        // Example: a 4000×3000 bitmap shrinks to 100×75 and scales back up, giving 40-pixel
        // blocks; a 200-pixel-wide bitmap gives 5, raised to 8, so its blocks are 25 pixels wide.
        val scaledHeight = (bitmap.height / heightDivider).coerceAtLeast(8)
        try {
            // Both scalings pass filter = false, so each block stays one hard-edged color instead
            // of being blurred.
            val temp = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false)
            val result = Bitmap.createScaledBitmap(temp, bitmap.width, bitmap.height, false)
            // The small intermediate is released at once; the previous mosaic bitmap is recycled
            // only after the new one exists, so a failure leaves the old one in use.
            temp.recycle()
            mosaicBitmap?.recycle()
            mosaicBitmap = result
        } catch (e: IllegalArgumentException) {
            // 尺寸非法时保留原有的像素图
        } catch (e: OutOfMemoryError) {
            // 例如原图超大，createScaledBitmap 内部申请 Bitmap 时 OOM；简单带过别崩就行
        }
    }

    /**
     * Once the view leaves the window, mosaic strokes draw nothing until setMosaicSourceBitmap is
     * called again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mosaicBitmap?.recycle()
        mosaicBitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Normalizes the angle into 0..359, so -90 becomes ((-90 % 360) + 360) % 360 = 270;
        // mapTouchToImage uses the same formula, which keeps drawing and touch mapping in step.
        val rotation = ((cropState.rotation % 360) + 360) % 360
        val needRot = rotation != 0
        if (needRot) {
            canvas.save()
            // Everything below, including the in-progress stroke, is drawn in the unrotated frame
            // and turned here about the view center.
            canvas.rotate(rotation.toFloat(), width / 2f, height / 2f)
        }

        // 已提交的马赛克（像素图掩码）
        val mosaicSrc = mosaicBitmap
        if (mosaicSrc != null) {
            // Committed mosaic strokes are drawn only while mosaicBitmap exists; without it they
            // stay in strokes but are invisible.
            val mosaicStrokes = strokes.filter { it.mode == BrushMode.MOSAIC }
            if (mosaicStrokes.isNotEmpty()) {
                val dst = RectF(getImageRect())
                // The offscreen layer makes SRC_IN composite against only the stroke mask, not
                // against whatever the view's canvas already holds.
                val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                mosaicStrokes.forEach { stroke -> drawStroke(canvas, stroke, dst) }
                // SRC_IN keeps bitmap pixels only where the mask drawn above has alpha, so the
                // pixelated image shows through exactly the stroke shapes.
                canvas.drawBitmap(mosaicSrc, null, dst, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                })
                canvas.restoreToCount(saveCount)
            }
        }

        // 橡皮擦选中高亮：给选中的马赛克笔迹画一圈白色描边
        if (selectedIndices.isNotEmpty()) {
            val dst = RectF(getImageRect())
            // Only selected mosaic strokes get this outline; selected graffiti strokes are faded
            // inside drawGraffiti instead.
            strokes.forEachIndexed { index, stroke ->
                if (stroke.mode != BrushMode.MOSAIC || index !in selectedIndices) return@forEachIndexed
                if (stroke.shape == MosaicShape.RECTANGLE) {
                    eraserPaint.xfermode = null
                    eraserPaint.color = Color.WHITE
                    eraserPaint.strokeWidth = highlightWidth
                    canvas.drawRect(rectFromPoints(stroke.points, dst), eraserPaint)
                } else {
                    // 外圈宽度 = 路径宽 + 2 × highlightWidth，再用 CLEAR 抠掉路径宽度的中心，
                    // 只留下路径两侧各 highlightWidth 宽的白色描边
                    val pathWidth = stroke.width * dst.width()
                    // Example: a 20-pixel path with highlightWidth 3 is first stroked 26 pixels
                    // wide, then its inner 20 pixels are cleared, leaving a 3-pixel white edge on
                    // each side.
                    val path = pathFromPoints(stroke.points, dst)
                    val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                    eraserPaint.xfermode = null
                    eraserPaint.color = Color.WHITE
                    eraserPaint.strokeWidth = pathWidth + highlightWidth * 2f
                    canvas.drawPath(path, eraserPaint)
                    // CLEAR erases only inside this saved layer, so the mosaic beneath shows
                    // through the cleared middle when the layer is restored.
                    eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    eraserPaint.strokeWidth = pathWidth
                    canvas.drawPath(path, eraserPaint)
                    eraserPaint.xfermode = null
                    canvas.restoreToCount(saveCount)
                }
            }
        }

        // 已提交的涂鸦
        if (strokes.isNotEmpty()) drawGraffiti(canvas, getImageRect())

        // 正在绘制的临时路径
        if (currentPoints.isNotEmpty()) {
            // The in-progress points are still in view coordinates, so they are drawn directly
            // without denormalizing.
            if (mode == BrushMode.MOSAIC && shape == MosaicShape.RECTANGLE) {
                // 拖拽中矩形蒙版：首尾两点直接构成矩形，衬底提示
                if (currentPoints.size >= 2) {
                    // currentPoints[1] is the latest drag position, because in rectangle mode
                    // ACTION_MOVE overwrites it rather than appending.
                    val rectIn = RectF(
                        minOf(currentPoints[0].x, currentPoints[1].x),
                        minOf(currentPoints[0].y, currentPoints[1].y),
                        maxOf(currentPoints[0].x, currentPoints[1].x),
                        maxOf(currentPoints[0].y, currentPoints[1].y)
                    )
                    canvas.drawRect(rectIn, rectShadePaint)
                    canvas.drawRect(rectIn, rectStrokePaint)
                }
            } else {
                // Builds a polyline through the raw buffered points in the order they were
                // touched.
                val tempPath = Path().apply {
                    moveTo(currentPoints[0].x, currentPoints[0].y)
                    for (i in 1 until currentPoints.size) lineTo(currentPoints[i].x, currentPoints[i].y)
                }
                when (mode) {
                    BrushMode.GRAFFITI -> {
                        graffitiPaint.color = color
                        graffitiPaint.strokeWidth = strokeWidth
                        canvas.drawPath(tempPath, graffitiPaint)
                    }
                    BrushMode.MOSAIC -> {
                        // The in-progress mosaic preview uses the fixed mosaicWidth and appears
                        // only while mosaicBitmap is set.
                        mosaicBitmap?.let { src ->
                            val dst = RectF(getImageRect())
                            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
                            mosaicPaint.strokeWidth = mosaicWidth
                            mosaicPaint.xfermode = null
                            canvas.drawPath(tempPath, mosaicPaint)
                            canvas.drawBitmap(src, null, dst, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                            })
                            canvas.restoreToCount(saveCount)
                        }
                    }
                }
            }
        }
        // Pairs with the canvas.save made for rotation; every layer above was already closed with
        // its own restoreToCount.
        if (needRot) canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 绘制模式没开时不消费任何触摸事件
        if (!drawEnabled) return false
        // 绘制过程中有第二根手指按下：终结当前落笔，让父 View 处理多指手势
        if (event.pointerCount >= 2) {
            // An unfinished stroke is discarded rather than committed, and onDrawEnded is sent
            // only when a stroke was actually in progress.
            if (currentPoints.isNotEmpty()) {
                currentPoints.clear()
                invalidate()
                listener.onDrawEnded()
            }
            // Handing interception back lets the parent take the multi-finger gesture; returning
            // false leaves the event unconsumed here.
            parent?.requestDisallowInterceptTouchEvent(false)
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Every touch is un-rotated first, so stored points and hit tests share the frame
                // that onDraw draws in before its canvas rotation.
                val pt = mapTouchToImage(event.x, event.y)
                if (eraserEnabled) {
                    // 橡皮：按下时立刻做一次命中检测
                    listener.onDrawStarted()
                    eraseAt(pt)
                } else {
                    // 笔刷默认起点同落点；矩形在 MOVE 时会填第二点
                    currentPoints = mutableListOf(pt)
                    listener.onDrawStarted()
                }
                // Stops ancestor views from taking over the gesture while this view draws or
                // erases.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val pt = mapTouchToImage(event.x, event.y)
                if (eraserEnabled) {
                    eraseAt(pt)
                } else if (mode == BrushMode.MOSAIC && shape == MosaicShape.RECTANGLE) {
                    // 矩形：永远维持两个点 [起点, 当前位置]，onDraw 端看 size 决定怎么画
                    if (currentPoints.isEmpty()) currentPoints.add(pt)
                    // The first check covers a move that arrives with an empty buffer; afterwards
                    // the list holds at most [start, current].
                    if (currentPoints.size < 2) currentPoints.add(pt) else currentPoints[1] = pt
                } else {
                    currentPoints.add(pt)
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (eraserEnabled) {
                    // A release that hit nothing still sends onDrawEnded, so the listener's start
                    // and end calls stay paired.
                    if (selectedIndices.isEmpty()) {
                        listener.onDrawEnded()
                        return true
                    }
                    // 倒序删除以免下标偏移，并把被删除的笔迹按原顺序交给监听方
                    val removed = ArrayList<Stroke>()
                    // Example: selected {1, 4} removes index 4 first, then 1, so the earlier
                    // removal does not shift the later index; removed becomes [s4, s1], and
                    // reversed() gives [s1, s4]. The idx < strokes.size check skips indices that
                    // no longer exist.
                    selectedIndices.sortedDescending().forEach { idx ->
                        if (idx < strokes.size) removed.add(strokes.removeAt(idx))
                    }
                    selectedIndices.clear()
                    invalidate()
                    listener.onDrawEnded()
                    // onDrawEnded is sent before onPathsErased, and onPathsErased is sent only
                    // when at least one stroke was removed.
                    if (removed.isNotEmpty()) listener.onPathsErased(removed.reversed())
                    return true
                }
                // An empty buffer means this gesture holds no stroke, for example after a second
                // finger discarded it.
                if (currentPoints.isEmpty()) return true
                // 矩形只有一个点（没拖动）就松手 → 不算一笔
                if (mode == BrushMode.MOSAIC && shape == MosaicShape.RECTANGLE &&
                    currentPoints.size < 2
                ) {
                    currentPoints.clear()
                    listener.onDrawEnded()
                    return true
                }
                val rect = getImageRect()
                // Points are stored as fractions of the image rectangle: with left 100 and width
                // 800, x = 500 becomes (500 - 100) / 800 = 0.5. An empty rectangle maps every
                // point to (0, 0).
                val normalized = currentPoints.mapTo(ArrayList(currentPoints.size)) { pt ->
                    if (rect.width() <= 0f || rect.height() <= 0f) PointF(0f, 0f)
                    else PointF((pt.x - rect.left) / rect.width(), (pt.y - rect.top) / rect.height())
                }
                // 笔宽归一化为相对图片区域宽度的比例
                val absoluteWidth = when (mode) {
                    BrushMode.GRAFFITI -> strokeWidth
                    BrushMode.MOSAIC -> mosaicWidth
                }
                // Width is stored relative to image width only: 20 pixels over an 800-pixel image
                // becomes 0.025, and drawing rescales it by the target rectangle's width.
                val normalizedWidth = if (rect.width() > 0f) absoluteWidth / rect.width() else 0f
                val committed = Stroke(
                    normalized, color, normalizedWidth, mode,
                    if (mode == BrushMode.MOSAIC) shape else MosaicShape.BRUSH
                )
                // New strokes are appended, so drawing order and the indices the eraser uses
                // follow commit order.
                strokes.add(committed)
                currentPoints.clear()
                listener.onDrawEnded()
                // Listeners receive onDrawEnded before onPathCommitted for the same gesture.
                listener.onPathCommitted(committed)
                invalidate()
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    /** 图片实际显示区域；无法计算时退回整个 View 区域。 */
    fun getImageRect(): RectF {
        // CropFit.fit gets the view size, aspect ratio and rotation; when it returns null, the
        // whole view serves as the image area.
        val bounds = CropFit.fit(
            width.toFloat(), height.toFloat(), cropState.aspectRatio, cropState.rotation
        ) ?: return RectF(0f, 0f, width.toFloat(), height.toFloat())
        return RectF(bounds)
    }

    /** 把画布坐标经反旋转映射回未旋转画面 —— 触摸事件永远是屏幕未旋转坐标系下的原始坐标。 */
    fun mapTouchToImage(touchX: Float, touchY: Float): PointF {
        // After normalization, any angle other than 0, 90, 180 or 270 reaches the else branch and
        // leaves the touch unchanged.
        val rotation = ((cropState.rotation % 360) + 360) % 360
        if (rotation == 0) return PointF(touchX, touchY)
        val centerX = width / 2f
        val centerY = height / 2f
        val dx = touchX - centerX
        val dy = touchY - centerY
        return when (rotation) {
            // Example with the center at (500, 500) and rotation 90: a touch at (600, 500) gives
            // dx = 100, dy = 0 and maps to (500, 400), the point that a 90-degree clockwise canvas
            // rotation draws under the finger.
            90 -> PointF(centerX + dy, centerY - dx)
            180 -> PointF(centerX - dx, centerY - dy)
            270 -> PointF(centerX - dy, centerY + dx)
            else -> PointF(touchX, touchY)
        }
    }

    /**
     * 橡皮触碰检测命中：把触点与每条当前模式的笔迹折线比对，阈值 = 笔宽 / 2 + 外扩手指容差。
     * 命中后只把下标加入 selectedIndices，真正删除由 onTouchEvent 的 UP 一次性完成。
     * 已处于选中状态的笔迹直接跳过，避免重复触发震动反馈。
     */
    private fun eraseAt(touch: PointF) {
        // Only strokes of the current brush mode are candidates, so erasing in graffiti mode never
        // selects mosaic strokes, and the reverse.
        val imageRect = getImageRect()
        strokes.forEachIndexed { index, stroke ->
            if (stroke.mode != mode || index in selectedIndices) return@forEachIndexed
            // 矩形存成 [起点, 终点] 两点，命中改成判 touch 是否在矩形 + 手指容差内
            if (stroke.shape == MosaicShape.RECTANGLE) {
                val rect0 = rectFromPoints(stroke.points, imageRect)
                if (rect0.isEmpty) return@forEachIndexed
                // The rectangle is grown by hitPadding on every side, so touches just outside its
                // edge still select it.
                if (touch.x >= rect0.left - hitPadding && touch.x <= rect0.right + hitPadding &&
                    touch.y >= rect0.top - hitPadding && touch.y <= rect0.bottom + hitPadding
                ) {
                    selectedIndices.add(index)
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                }
                return@forEachIndexed
            }
            // 笔画宽度相对图片横向；半径 = 线宽的一半 + 手指容差
            val strokeRadius = imageRect.width() * stroke.width / 2f + hitPadding
            // Points are brought back to view pixels against the current image rectangle before
            // measuring.
            val absolute = stroke.points.map { denormalizePoint(it, imageRect) }
            var minDist = Float.MAX_VALUE
            // A one-point stroke is tested by plain distance to that point.
            if (absolute.size == 1) {
                minDist = hypot((touch.x - absolute[0].x).toDouble(), (touch.y - absolute[0].y).toDouble()).toFloat()
            } else {
                for (i in 0 until absolute.size - 1) {
                    val a = absolute[i]
                    val b = absolute[i + 1]
                    val segDx = b.x - a.x
                    val segDy = b.y - a.y
                    val segLenSq = segDx * segDx + segDy * segDy
                    // A zero-length segment, from repeated points, falls back to distance from its
                    // start point.
                    val dist = if (segLenSq <= 0f) {
                        hypot((touch.x - a.x).toDouble(), (touch.y - a.y).toDouble()).toFloat()
                    } else {
                        // t projects the touch onto the segment and is clamped so the nearest
                        // point stays between a and b; for a = (0, 0), b = (10, 0) and touch (5,
                        // 3), t = 0.5, the nearest point is (5, 0) and the distance is 3.
                        val t = (((touch.x - a.x) * segDx + (touch.y - a.y) * segDy) / segLenSq)
                            .coerceIn(0f, 1f)
                        val nx = a.x + t * segDx
                        val ny = a.y + t * segDy
                        hypot((touch.x - nx).toDouble(), (touch.y - ny).toDouble()).toFloat()
                    }
                    if (dist < minDist) minDist = dist
                }
            }
            // The stroke is selected once its nearest segment lies within the radius; it is
            // removed only on release.
            if (minDist <= strokeRadius) {
                selectedIndices.add(index)
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            }
        }
    }

    /**
     * 把已归一化的马赛克笔画画到 canvas 上（矩形填充，笔刷描边）。
     * imageRect 为当前 canvas 上的图片区域矩形，线宽按 imageRect.width() 还原。
     */
    fun drawStroke(canvas: Canvas, stroke: Stroke, imageRect: RectF) {
        // Rectangles are filled with rectFillPaint, and their stored width is ignored.
        if (stroke.shape == MosaicShape.RECTANGLE) {
            val rect = rectFromPoints(stroke.points, imageRect)
            canvas.drawRect(rect, rectFillPaint)
            return
        }
        // The normalized width is rescaled by the target width, so a stroke thickens in proportion
        // on a larger canvas.
        mosaicPaint.strokeWidth = imageRect.width() * stroke.width
        mosaicPaint.xfermode = null
        canvas.drawPath(pathFromPoints(stroke.points, imageRect), mosaicPaint)
    }

    /** 把所有已提交的笔画（先马赛克，后涂鸦）画到给定 canvas 的 imageRect 区域。 */
    fun drawMosaicLayer(canvas: Canvas, imageRect: RectF, width: Int, height: Int) {
        // With no strokes at all, nothing is drawn, not even graffiti.
        if (strokes.isEmpty()) return
        // Without the pixelated copy, mosaic strokes are skipped and only graffiti is drawn.
        val mosaicSrc = mosaicBitmap ?: run {
            drawGraffiti(canvas, imageRect)
            return
        }
        val mosaicStrokes = strokes.filter { it.mode == BrushMode.MOSAIC }
        if (mosaicStrokes.isNotEmpty()) {
            // The layer spans only 0..width and 0..height of the given canvas, so mosaic falling
            // outside that area is clipped.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            mosaicStrokes.forEach { drawStroke(canvas, it, imageRect) }
            canvas.drawBitmap(mosaicSrc, null, imageRect, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            })
            canvas.restoreToCount(saveCount)
        }
        drawGraffiti(canvas, imageRect)
    }

    /** 仅画涂鸦笔画（保存和实时画面共用），按笔自带的颜色渲染。被橡皮选中的笔画绘制半透明预览。 */
    fun drawGraffiti(canvas: Canvas, imageRect: RectF) {
        if (strokes.isEmpty()) return
        // Graffiti is painted after the mosaic pass in both onDraw and drawMosaicLayer, so pen
        // lines always sit on top of mosaic.
        strokes.forEachIndexed { index, stroke ->
            if (stroke.mode != BrushMode.GRAFFITI) return@forEachIndexed
            graffitiPaint.color = stroke.color
            // Selected strokes draw at alpha 76 of 255, about 30 percent; alpha is set again for
            // every stroke, so it does not carry over to the next one.
            graffitiPaint.alpha = if (index in selectedIndices) 76 else 255
            graffitiPaint.strokeWidth = imageRect.width() * stroke.width
            canvas.drawPath(pathFromPoints(stroke.points, imageRect), graffitiPaint)
        }
    }

    companion object {
        /** 命中判定的额外外扩距离（dp）：给手指留一点容差。 */
        private const val HIT_PADDING_DP = 11f

        /**
         * 归一化坐标 → 图片区域绝对像素坐标。
         */
        private fun denormalizePoint(p: PointF, imageRect: RectF): PointF =
            PointF(
                imageRect.left + p.x * imageRect.width(),
                imageRect.top + p.y * imageRect.height()
            )

        /** 归一化点列 → 图片区域内的折线 Path。 */
        private fun pathFromPoints(points: List<PointF>, imageRect: RectF): Path = Path().apply {
            // An empty point list yields an empty Path.
            if (points.isEmpty()) return@apply
            val firstLocal = denormalizePoint(points[0], imageRect)
            moveTo(firstLocal.x, firstLocal.y)
            for (i in 1 until points.size) {
                val localPt = denormalizePoint(points[i], imageRect)
                lineTo(localPt.x, localPt.y)
            }
        }

        /**
         * 矩形蒙版的归一化两点 → 绝对像素 RectF。points[0] 是按下起点，[1] 是最新拖动位置。
         * 用户反向拖动 → minOf/maxOf 自然归一化，不需要额外校正。
         */
        private fun rectFromPoints(points: List<PointF>, imageRect: RectF): RectF {
            // Fewer than two points give an empty RectF, which eraseAt then skips through its
            // isEmpty check.
            if (points.size < 2) return RectF()
            val a = denormalizePoint(points[0], imageRect)
            val b = denormalizePoint(points[1], imageRect)
            return RectF(minOf(a.x, b.x), minOf(a.y, b.y), maxOf(a.x, b.x), maxOf(a.y, b.y))
        }
    }
}
