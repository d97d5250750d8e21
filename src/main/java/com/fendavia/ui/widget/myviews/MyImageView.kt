/*
 * An ImageView that loads a remote image through Glide at the view's own size, then clips it and
 * draws a border with MyBackgroundHelper. setUrl stores the URL, and the load waits until the view
 * has a width. Each change of width reloads the image, with the new size appended as resize
 * parameters. Any image set from outside Glide clears mUrl, so the same URL can be loaded again;
 * fromGlide marks Glide's own updates so that they keep mUrl.
 */
package com.fendavia.ui.widget.myviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.fendavia.core.image.ImageUrlRegistry
import com.fendavia.ui.utils.GlideUtils
import java.util.concurrent.ExecutionException

open class MyImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImageView(context, attrs, defStyleAttr, defStyleRes) {
    val helper: MyBackgroundHelper

    init {
        helper = MyBackgroundHelper(this, attrs, defStyleAttr)
    }

    var mUrl: String? = null
    var isNoPlaceHolder = false
    var isJpg = false

    private var isGlideDrawable = false

    /**
     * This is the size last used for a load. Only a change in width triggers a reload, so a change
     * in height alone keeps the old request.
     */
    var mWidth: Int = 0
    var mHeight: Int = 0

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        helper.updatePath(w, h)

        if (mWidth != w) {
            mWidth = w
            mHeight = h
            loadImage()
        }
    }

    /**
     * Here the image itself is drawn inside the clip, and the border is drawn over it, before the
     * canvas is restored.
     */
    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        try {
            helper.applyClip(canvas)
            super.onDraw(canvas)
            helper.drawBorder(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }

    fun setUrl(url: String?, noPlaceHolder: Boolean = false, isJpg: Boolean = false) {
        // A repeated URL returns before noPlaceHolder and isJpg are stored, so changing only those
        // flags does not reload the image.
        if (mUrl == url) {
            return
        }
        this.isJpg = isJpg
        this.isNoPlaceHolder = noPlaceHolder
        mUrl = url
        loadImage()
    }

    private fun loadImage() {
        val resolvedUrl = ImageUrlRegistry.resolveUrl(mUrl).orEmpty()
        // Nothing is requested when the URL does not resolve or before the first layout has given
        // the view a width.
        if (resolvedUrl.isEmpty() || mWidth == 0) {
            return
        }

        val placeholder = if (isNoPlaceHolder) 0 else GlideUtils.autoPlaceholder(this)
        Glide.with(this)
            .load(buildOssUrl(resolvedUrl, mWidth, mHeight, isJpg))
            .placeholder(placeholder)
            .error(placeholder)
            .into(object : DrawableImageViewTarget(this) {
                override fun setResource(resource: Drawable?) = fromGlide { super.setResource(resource) }

                override fun setDrawable(drawable: Drawable?) = fromGlide { super.setDrawable(drawable) }
            })
    }

    /**
     * For example, img.png with 200, 100 and jpg true gives
     * img.png?x-oss-process=image/resize,w_200,h_100/format,jpg; a URL that already contains ?
     * gets & instead.
     */
    private fun buildOssUrl(url: String, width: Int, height: Int, jpg: Boolean): String {
        var params = "x-oss-process=image/resize,w_$width,h_$height"
        if (jpg) {
            params += "/format,jpg"
        }
        return "$url${if (url.contains("?")) "&" else "?"}$params"
    }

    /**
     * Blocks on a Glide future that reads only from the cache, at iv's mWidth and height. A cache
     * miss or an interruption is swallowed and yields null, and the target is cleared in every
     * case.
     */
    suspend fun getCachedImageByUrl(iv: MyImageView, imageUrl: String?): Bitmap? {
        if (imageUrl == null) {
            return null
        }
        var bitmap: Bitmap? = null
        val futureTarget = Glide.with(iv)
            .asBitmap()
            .load(ImageUrlRegistry.resolveUrl(imageUrl))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .onlyRetrieveFromCache(true)
            .submit(iv.mWidth, iv.height)
        try {
            bitmap = futureTarget.get()
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } finally {
            Glide.with(iv).clear(futureTarget)
        }
        return bitmap
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        mUrl = null
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        mUrl = null
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        mUrl = null
    }

    /** Runs Glide's own drawable change, which keeps [mUrl] (a drawable set from outside clears it). */
    private inline fun fromGlide(set: () -> Unit) {
        isGlideDrawable = true
        try {
            set()
        } finally {
            isGlideDrawable = false
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (!isGlideDrawable) {
            mUrl = null
        }
    }
}
