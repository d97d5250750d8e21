/*
 * Holds one uploaded image's address and review verdict, serialized to JSON for the web page.
 */
package com.fendavia.core.webview

import org.json.JSONObject

/** 单张图片上传结果。`url` 为图片地址；`passed` 为审核结果（true=通过，false=未通过）。 */
data class ImageUploadResult(val url: String, val passed: Boolean) {
    /**
     * Builds {"url": ..., "passed": bool}, the argument sent to the page's onPictureUploadSuccess.
     */
    fun toJson(): JSONObject = JSONObject().put("url", url).put("passed", passed)
}
