package com.fendavia.chat.testing

import java.io.File
import java.io.RandomAccessFile

/** Writes a silent 8 kHz 8-bit mono WAV of [ms] milliseconds to [file], for the players under test. */
fun silentWav(file: File, ms: Int): File {
    val data = 8 * ms
    RandomAccessFile(file, "rw").use { f ->
        f.setLength(0)
        fun le32(v: Int) = f.write(byteArrayOf(v.toByte(), (v shr 8).toByte(), (v shr 16).toByte(), (v shr 24).toByte()))
        fun le16(v: Int) = f.write(byteArrayOf(v.toByte(), (v shr 8).toByte()))
        f.writeBytes("RIFF"); le32(36 + data); f.writeBytes("WAVE")
        f.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(8000); le32(8000); le16(1); le16(8)
        f.writeBytes("data"); le32(data)
        f.write(ByteArray(data) { 0x80.toByte() })
    }
    return file
}
