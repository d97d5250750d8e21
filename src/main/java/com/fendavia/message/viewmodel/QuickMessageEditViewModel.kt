/*
 * Backs a quick-message edit screen: it checks and saves a titled list of text and image items,
 * and uploads images for review. Both uploadImage and save return at once while loading is true,
 * so a second request is ignored until the first finishes. Save checks the title and the list,
 * then turns the items into request items through buildItems. Each local image goes through
 * resolveImageUrl and uploadAndReviewImage before quickAdd or quickUpdate is called. Results reach
 * the UI through the imageApproved and saveSuccess shared flows, and every failure is reported
 * through postError.
 */
package com.fendavia.message.viewmodel

import android.net.Uri
import com.fendavia.core.R
import com.fendavia.core.base.BaseApplication
import com.fendavia.core.base.BaseViewModel
import com.fendavia.core.utils.LogUtils
import com.fendavia.data.base.ApiResult
import com.fendavia.data.upload.UploadScene
import com.fendavia.data.yidun.ImageCheckFrom
import com.fendavia.data.yidun.ImageUploadReviewResult
import com.fendavia.data.yidun.ReviewedImageUploader
import com.fendavia.message.data.model.request.QuickMessageAddReq
import com.fendavia.message.data.model.request.QuickMessageItemReq
import com.fendavia.message.data.repository.MessageRepository
import com.fendavia.message.model.QuickMessageItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class QuickMessageEditViewModel : BaseViewModel() {

    private val repository: MessageRepository by lazy { MessageRepository() }
    private val imageUploader by lazy { ReviewedImageUploader() }

    data class ApprovedImage(
        val url: String,
        val itemId: Long?
    )

    /**
     * These flows have no replay, so an event emitted while nothing collects is dropped. The
     * one-slot buffer lets emit go on without waiting for a slow collector.
     */
    private val _imageApproved = MutableSharedFlow<ApprovedImage>(extraBufferCapacity = 1)
    val imageApproved: SharedFlow<ApprovedImage> = _imageApproved.asSharedFlow()

    private val _saveSuccess = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val saveSuccess: SharedFlow<Unit> = _saveSuccess.asSharedFlow()

    /**
     * itemId is passed through unchanged, and may be null, so the collector can tell which item
     * the approved URL belongs to.
     */
    fun uploadImage(uri: Uri, itemId: Long?) {
        if (loading.value) return
        LogUtils.i("快捷消息上传图片 itemId=$itemId", TAG)
        launchWithLoading {
            // A null result means uploadAndReviewImage has already posted an error, so nothing is
            // emitted.
            val url = uploadAndReviewImage(uri) ?: return@launchWithLoading
            _imageApproved.emit(ApprovedImage(url, itemId))
        }
    }

    fun save(
        title: String,
        items: List<QuickMessageItem>,
        id: Long? = null
    ) {
        if (loading.value) return
        // The trimmed title is both checked and sent, so a title of only spaces is rejected.
        val note = title.trim()
        if (note.isEmpty()) {
            LogUtils.w("快捷消息保存跳过：标题为空 id=$id", TAG)
            postError(string(R.string.message_quick_note_required))
            return
        }
        // This only checks that the list is not empty; buildItems checks again after blank text
        // items are dropped.
        if (items.isEmpty()) {
            LogUtils.w("快捷消息保存跳过：没有内容 id=$id", TAG)
            postError(string(R.string.message_quick_items_required))
            return
        }
        LogUtils.i("快捷消息保存开始 id=$id items=${items.size}", TAG)
        launchWithLoading {
            // A null result means buildItems has already posted an error.
            val reqItems = buildItems(items) ?: return@launchWithLoading
            val request = QuickMessageAddReq(
                id = id,
                title = note,
                items = reqItems
            )
            // A missing id means a new quick message; otherwise the existing one is updated.
            val result = if (id == null) {
                repository.quickAdd(request)
            } else {
                repository.quickUpdate(request)
            }
            when (result) {
                is ApiResult.Success -> {
                    LogUtils.i("快捷消息保存成功 id=$id items=${reqItems.size}", TAG)
                    _saveSuccess.emit(Unit)
                }
                is ApiResult.Error -> {
                    LogUtils.w("快捷消息保存失败 id=$id code=${result.code} msg=${result.message}", TAG)
                    // If the server gives a blank message, the generic save-failed text is shown
                    // instead.
                    postError(result.message.ifBlank {
                        string(R.string.message_quick_save_failed)
                    })
                }
            }
        }
    }

    /**
     * Builds request items in input order and skips text that is blank after trimming. For
     * example, Text "  " followed by Text "hi" gives one item with type 0. If any image fails, the
     * whole list is abandoned, so nothing is saved.
     */
    private suspend fun buildItems(items: List<QuickMessageItem>): List<QuickMessageItemReq>? {
        val reqItems = ArrayList<QuickMessageItemReq>(items.size)
        for (item in items) {
            when (item) {
                is QuickMessageItem.Text -> {
                    val text = item.content.trim()
                    if (text.isNotEmpty()) {
                        reqItems.add(
                            QuickMessageItemReq(
                                content = text,
                                type = TYPE_TEXT
                            )
                        )
                    }
                }
                is QuickMessageItem.Image -> {
                    // This return leaves buildItems itself, not just the current item.
                    val url = resolveImageUrl(item.imageUrl) ?: return null
                    reqItems.add(
                        QuickMessageItemReq(
                            content = url,
                            type = TYPE_IMAGE
                        )
                    )
                }
            }
        }
        // This catches lists in which every item was blank text.
        if (reqItems.isEmpty()) {
            postError(string(R.string.message_quick_items_required))
            return null
        }
        return reqItems
    }

    // Remote URLs are used as they are; local URIs are uploaded and reviewed first.
    private suspend fun resolveImageUrl(raw: String?): String? {
        // A null or blank URL counts as a save failure.
        val trimmed = raw?.trim().orEmpty()
        if (trimmed.isEmpty()) {
            postError(string(R.string.message_quick_save_failed))
            return null
        }
        // Any value without one of these prefixes is parsed as a Uri and uploaded, for example a
        // content URI.
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed
        }
        return uploadAndReviewImage(Uri.parse(trimmed))
    }

    private suspend fun uploadAndReviewImage(uri: Uri): String? {
        return when (val result = imageUploader.uploadAndReview(uri, UploadScene.QUICK_MESSAGE, ImageCheckFrom.CHAT_IMAGE)) {
            is ImageUploadReviewResult.Approved -> {
                // Only the first 120 characters are logged, which keeps log lines short.
                LogUtils.i("快捷消息图片审核通过 url=${result.image.url.take(120)}", TAG)
                result.image.url
            }
            is ImageUploadReviewResult.UploadFailed -> {
                LogUtils.w("快捷消息图片上传失败 ${result.error.code} ${result.error.message}", TAG)
                postError(result.error.message.ifBlank {
                    string(R.string.message_quick_upload_failed)
                })
                null
            }
            is ImageUploadReviewResult.ReviewFailed -> {
                LogUtils.w("快捷消息图片审核未通过", TAG)
                postError(string(R.string.message_quick_image_review_failed))
                null
            }
        }
    }

    private fun string(resId: Int): String {
        // The application context is used so that the ViewModel needs no Activity to read strings.
        return BaseApplication.appContext.getString(resId)
    }

    private companion object {
        const val TAG = "TencentIM"
        /**
         * These codes are sent as the type field of each request item.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_TEXT = 0
    }
}
