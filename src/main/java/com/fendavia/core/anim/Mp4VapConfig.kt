/*
 * Scans an MP4 file's top-level boxes for the box whose type equals VAPC and parses its payload as
 * JSON. It then rebuilds the "info" section as a new JSON string under "descript". readEvaJson
 * walks the boxes and hands the parsed object to toEvaJson, which checks the fields and uses
 * validFrame to bounds-check the rgb and alpha rectangles. Any malformed box, oversized payload,
 * parse error or failed check gives null, and runCatching turns thrown exceptions into null too.
 */
package com.fendavia.core.anim

import java.io.File
import java.io.RandomAccessFile
import org.json.JSONArray
import org.json.JSONObject

object Mp4VapConfig {
    private const val VAPC = 0x76617063
    private const val MAX_CONFIG_BYTES = 64 * 1024

    // Walks the top-level MP4 boxes looking for the "vapc" box that carries the VAP JSON config.
    fun readEvaJson(file: File): String? = runCatching {
        RandomAccessFile(file, "r").use { input ->
            while (input.length() - input.filePointer >= 8L) {
                val start = input.filePointer
                // The size field is unsigned 32-bit, so masking keeps a value like 0xFFFFFFF0
                // positive instead of negative.
                var size = input.readInt().toLong() and 0xFFFFFFFFL
                val type = input.readInt()
                // A size of 1 means a 64-bit size follows and the header is 16 bytes; a size of 0
                // means the box runs to end of file.
                val headerSize = if (size == 1L) {
                    if (input.length() - input.filePointer < 8L) return null
                    size = input.readLong()
                    16L
                } else {
                    if (size == 0L) size = input.length() - start
                    8L
                }
                // Since size is at least headerSize, every skip moves the pointer forward and the
                // loop ends; a negative 64-bit size also fails here.
                if (size < headerSize || size > input.length() - start) return null
                if (type != VAPC) {
                    input.seek(start + size)
                    continue
                }

                val payloadSize = size - headerSize
                // This bounds the payload to 1..65536 bytes, so toInt cannot overflow; a 24-byte
                // box with an 8-byte header gives 16 bytes.
                if (payloadSize !in 1..MAX_CONFIG_BYTES.toLong()) return null
                val payload = ByteArray(payloadSize.toInt())
                input.readFully(payload)
                return toEvaJson(JSONObject(payload.toString(Charsets.UTF_8)))
            }
            null
        }
    }.getOrNull()

    private fun toEvaJson(json: JSONObject): String? {
        val info = json.optJSONObject("info") ?: return null
        if (info.optInt("isVapx", 0) != 0) return null
        val width = info.optInt("videoW")
        val height = info.optInt("videoH")
        if (width <= 0 || height <= 0) return null
        val rgb = info.optJSONArray("rgbFrame") ?: return null
        val alpha = info.optJSONArray("aFrame") ?: return null
        if (!validFrame(rgb, width, height) || !validFrame(alpha, width, height)) return null
        // fps defaults to 30 and version to 2 when missing.
        return JSONObject().put(
            "descript",
            JSONObject()
                .put("width", width)
                .put("height", height)
                .put("rgbFrame", rgb)
                .put("alphaFrame", alpha)
                .put("fps", info.optInt("fps", 30))
                .put("version", info.optInt("v", 2))
                .put("isEffect", false),
        ).toString()
    }

    /**
     * For width 100, [50,0,50,10] passes because 50 <= 100-50, while [60,0,50,10] fails; entries
     * that can't be read as numbers become -1 and are rejected.
     */
    private fun validFrame(frame: JSONArray, width: Int, height: Int): Boolean {
        if (frame.length() != 4) return false
        val value = (0..3).map { frame.optLong(it, -1L) }
        val x = value[0]
        val y = value[1]
        val w = value[2]
        val h = value[3]
        return x >= 0L && y >= 0L && w > 0L && h > 0L &&
            x <= width && y <= height && w <= width - x && h <= height - y
    }
}
