/*
 * Transcodes the selected audio track of a MediaExtractor into 44.1 kHz stereo AAC on a dedicated
 * HandlerThread and passes each encoded sample to a TranscodeListener. startWorker creates the
 * thread and builds the decoder and encoder there. setListener then binds the listener and starts
 * runStep, which re-posts itself until the encoder emits end of stream or an exception is thrown.
 * Data flows from the extractor to the decoder, then through convertPcm (remix to two channels,
 * linear resample to 44100 Hz) into pendingBuffer, then to the encoder and out to the listener.
 * runStep reads AvSyncer's audio and video times to pace itself, and drainEncoderOutput writes the
 * audio time back.
 */
package app.audio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import app.router.EncodedSample
import app.router.TrackKind
import app.router.TranscodeListener
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min

/**
 * The extractor is released by releaseCodecs, so this object owns it from construction on.
 */
class AudioTranscoder(
    private val extractor: MediaExtractor,
    private val avSyncer: AvSyncer,
) {
    /**
     * Null before startWorker and after release; every post goes through a null-safe call, so
     * nothing is scheduled while it is null.
     */
    private var handler: LooperHandler? = null
    /**
     * Assigned by bindListener before the first runStep; runStep's error path still guards with
     * isInitialized.
     */
    private lateinit var listener: TranscodeListener
    private var decoder: MediaCodec? = null
    private var encoder: MediaCodec? = null

    /**
     * Three end-of-stream stages, set in order: the extractor is exhausted, the decoder has
     * emitted its EOS buffer, and the encoder has emitted its EOS buffer. The last one ends the
     * loop.
     */
    private var sourceEos = false
    private var decoderEos = false
    private var encoderEos = false
    /**
     * True from the decoder's EOS until an EOS flag reaches the encoder. That happens either on
     * the final PCM chunk in feedEncoderInput or as an empty buffer queued in runStep.
     */
    private var pendingEos = false // 标记是否需要向 Encoder 发送结束信号
    /**
     * Counts stereo frames (4 bytes each) queued to the encoder, so PTS in microseconds is
     * samplesQueued * 1000000 / 44100; e.g. 22050 frames gives 500000 us.
     */
    private var samplesQueued = 0L // 用于计算 Audio PTS
    /**
     * Elapsed-realtime of the last non-empty encoder output; bindListener resets it so the 15 s
     * stuck check counts from the loop's start.
     */
    private var lastOutputTime = 0L // 跟踪最后一次输出时间

    /**
     * Converted 44.1 kHz stereo PCM waiting for the encoder; feedEncoderInput advances its
     * position as it consumes it.
     */
    private var pendingBuffer: ByteBuffer? = null
    /**
     * Whether pendingBuffer came from the decoder's EOS buffer, so the encoder chunk that empties
     * it carries the EOS flag.
     */
    private var lastBufferFlag = false
    /**
     * Set when setup fails on the worker thread; bindListener reports it through onError instead
     * of starting the loop.
     */
    private var errorMessage: String? = null

    private var audioTrackIndex = -1
    /**
     * Defaults used when the track format lacks these keys; setupCodecs overwrites them.
     */
    private var sampleRate = 44100
    private var channelCount = 2
    /**
     * Reused across dequeue calls; each is read only right after its own dequeueOutputBuffer.
     */
    private val decoderBufferInfo = MediaCodec.BufferInfo()
    private val encoderBufferInfo = MediaCodec.BufferInfo()
    /**
     * Holds the input rate, channel count, last frame and fractional phase that convertPcm carries
     * from one decoded buffer to the next.
     */
    private val resampler = PcmConverter()

    /**
     * Must run before setListener, because setListener posts through the handler created here.
     */
    fun startWorker() {
        val t = HandlerThread("AudioTranscodeThread")
        t.start()
        handler = LooperHandler(t.looper).apply {
            postTask { initializeOnThread() }
        }
    }

    /**
     * Catches any setup failure, keeps its message for bindListener, and releases whatever was
     * already created, including the extractor.
     */
    private fun initializeOnThread() {
        try {
            errorMessage = null
            setupCodecs()
        } catch (e: Throwable) {
            errorMessage = e.message ?: "Unknown init error"
            Log.e("AlbumPicker", "Failed to initialize audio transcoder: $errorMessage")
            releaseCodecs()
        }
    }

    /**
     * The decoder is built from the track's own format, while the encoder input is fixed at 44100
     * Hz and 2 channels; convertPcm is what makes decoder output fit that fixed input.
     */
    private fun setupCodecs() {
        // 1. 初始化提取器
        audioTrackIndex = MediaFormats.findTrack(extractor, "audio/")

        if (audioTrackIndex < 0) {
            throw IllegalStateException("No audio track found in extractor")
        }

        extractor.selectTrack(audioTrackIndex)

        // 2. 配置解码器
        val format = extractor.getTrackFormat(audioTrackIndex)
        val mime = format.getString(MediaFormat.KEY_MIME) ?: "audio/unknown"
        sampleRate = MediaFormats.getInt(format, MediaFormat.KEY_SAMPLE_RATE, 44100)
        channelCount = MediaFormats.getInt(format, MediaFormat.KEY_CHANNEL_COUNT, 2)

        decoder = MediaCodec.createDecoderByType(mime).apply {
            configure(format, null, null, 0)
            start()
        }

        // 3. 配置编码器 (AAC)
        val encoderFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply {
            setInteger(MediaFormat.KEY_BIT_RATE, 64000)
            setInteger(MediaFormat.KEY_AAC_PROFILE, 2) // AAC LC
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384)
        }

        encoder = MediaCodec.createEncoderByType("audio/mp4a-latm").apply {
            configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }

        // Seeds the resampler with the container's rate and channels; drainDecoderOutput replaces
        // them if the decoder reports a different output format.
        configureResampler(sampleRate, channelCount)

        Log.i("AlbumPicker", "Initialized audio transcoder")
    }

    // 设置输入的采样率和声道数，并清空重采样状态
    private fun configureResampler(rate: Int, channels: Int) {
        resampler.inputRate = rate
        resampler.inputChannels = channels
        // Clearing previousFrame makes the next buffer start interpolation from its own first
        // frame; resetting phase restarts at position 0.
        resampler.previousFrame = null
        resampler.phase = 0.0
    }

    /**
     * One scheduling step: pace against video, push one extractor sample, take at most one decoder
     * output, fill the encoder, maybe queue EOS, and drain up to 10 encoder outputs. It re-posts
     * at once if anything moved, otherwise after 1 ms.
     */
    private fun runStep() {
        try {
            // 0. 检查编码器是否已完全结束
            if (encoderEos) {
                Log.i("AlbumPicker", "Audio transcoding completed")
                listener.onSample(EncodedSample.END_OF_STREAM)
                return
            }

            // 1. 检查卡死：如果输出流停止得太久 (例如 15s)
            val now = SystemClock.elapsedRealtime()
            // Fifteen seconds without a non-empty encoder output throws, which the catch below
            // turns into onError; nothing is re-posted after that.
            if (now - lastOutputTime > 15_000) {
                throw IllegalStateException("Audio encoder stuck: no output for ${now - lastOutputTime}ms")
            }

            // 2. 音频流速控，防止跑太快导致视频滞后
            // 如果 audio 已经远远超前 video (audio - video > 500ms)，则执行等待
            val vTime = avSyncer.videoTime.get()
            val aTime = avSyncer.audioTime.get()
            var sleepInterval: Long = 0
            // Long.MIN_VALUE marks a time not yet reported, so pacing applies only once both
            // tracks have published one.
            if (vTime != Long.MIN_VALUE && aTime != Long.MIN_VALUE) {
                if (aTime - vTime > 500) {
                    // For example, audio 1500 ms ahead gives (1500-500)/100 = 10 ms of sleep, 550
                    // ms ahead gives 0 raised to 1 ms, and 6000 ms ahead gives 55 capped at 50 ms.
                    sleepInterval = ((aTime - vTime - 500) / 100).coerceIn(1, 50)
                }
            }
            if (sleepInterval > 0) {
                // Sleeping blocks the worker thread; an interruption is swallowed and the step
                // continues.
                runCatching { Thread.sleep(sleepInterval) }
            }

            // 3. 投入数据
            var progressed = false

            // 3.1 向 Decoder 投入 (只要 EOS 未发则尝试推送)
            if (!sourceEos) {
                if (feedDecoderInput()) progressed = true
            }

            // 3.2 非阻塞地驱动 Decoder -> 收集 PCM
            // 仅当解码器未结束且没有待处理的 PCM 数据时才取出解码输出
            if (!decoderEos && !hasPendingPcm()) {
                if (drainDecoderOutput()) progressed = true
            }

            // 3.3 向 Encoder 投入 (非阻塞询问)
            if (feedEncoderInput()) progressed = true

            // 3.4 向 Encoder 发送结束信号 (仅当所有 PCM 数据被处理完后)
            if (pendingEos && !hasPendingPcm()) {
                // The EOS is queued as an empty buffer stamped with the current PTS, so it follows
                // the last PCM frame in time.
                val ei = encoder?.dequeueInputBuffer(0) ?: -1
                if (encoder != null && ei >= 0) {
                    val pts = samplesQueued * 1000000L / 44100L
                    encoder?.queueInputBuffer(ei, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    pendingEos = false
                    Log.i("AlbumPicker", "Audio encoder EOS signal queued")
                    progressed = true
                }
            }

            // 3.5 收割输出
            if (drainEncoderOutput()) progressed = true

            // 4. 循环调度策略
            if (!progressed) {
                // 只有在完全没有产出/消耗时才等待一小会，释放 CPU
                handler?.let { h ->
                    try {
                        // With no progress, the step retries after 1 ms instead of spinning on the
                        // looper.
                        h.postDelayed(::runStepDelayed, 1)
                    } catch (e: Throwable) {
                        Log.e("CustomHandler", "postDelayedTask failed.", e)
                    }
                }
            } else {
                // 只要有一点点进展，立即进行下一轮，排空所有缓存
                handler?.postTask(::runStep)
            }
        } catch (t: Throwable) {
            // Any exception ends the loop, because no branch in this catch re-posts runStep.
            val msg = t.message ?: "Unknown error"
            Log.e("AlbumPicker", "Audio transcoding failed: $msg")
            if (::listener.isInitialized) {
                listener.onError(msg)
            }
        }
    }

    private fun runStepDelayed() = runStep()

    /** At least one 16-bit stereo frame (4 bytes) of PCM is still waiting for the encoder. */
    private fun hasPendingPcm(): Boolean = pendingBuffer?.remaining()?.let { it >= 4 } ?: false

    /**
     * Moves one extractor sample into a free decoder input buffer, or sends EOS once the track
     * runs out. Returns false only when no buffer is free.
     */
    private fun feedDecoderInput(): Boolean {
        val d = decoder ?: return false
        val index = d.dequeueInputBuffer(0)
        if (index < 0) return false

        val buffer = d.getInputBuffer(index) ?: return false
        // readSampleData returns a negative size once the selected track has no more samples.
        val size = extractor.readSampleData(buffer, 0)

        if (size < 0) {
            // The EOS input has zero size and time 0; sourceEos stops runStep from calling this
            // again.
            d.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            sourceEos = true
            Log.i("AlbumPicker", "Reached end of source audio stream, send EOS to audio decoder")
        } else {
            val ts = extractor.sampleTime
            d.queueInputBuffer(index, 0, size, ts, 0)
            // The extractor advances only after queuing, so the sample time read above belongs to
            // the data just sent.
            extractor.advance()
        }
        return true
    }

    /**
     * Takes at most one decoder output, copies it, converts it to 44.1 kHz stereo into
     * pendingBuffer, and records EOS. A format change also counts as progress.
     */
    private fun drainDecoderOutput(): Boolean {
        val d = decoder ?: return false
        val index = d.dequeueOutputBuffer(decoderBufferInfo, 0)
        // The decoder's real output rate and channel count replace the container values, and the
        // resampler state is reset.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            val format = d.outputFormat
            // 仅获取采样率和通道数，底层解码通常是 PCM 16-bit
            val rate = MediaFormats.getInt(format, MediaFormat.KEY_SAMPLE_RATE, sampleRate)
            val chan = MediaFormats.getInt(format, MediaFormat.KEY_CHANNEL_COUNT, channelCount)
            configureResampler(rate, chan)
            return true
        }
        // Any other negative code means no output is ready on this call.
        if (index < 0) return false

        val isEos = (decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
        val decoded = if (decoderBufferInfo.size > 0) {
            d.getOutputBuffer(index)?.let { src ->
                src.position(decoderBufferInfo.offset)
                src.limit(decoderBufferInfo.offset + decoderBufferInfo.size)
                // The data is copied before releaseOutputBuffer returns the codec's memory.
                // Little-endian order is what convertPcm's short views rely on.
                ByteBuffer.allocate(decoderBufferInfo.size)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .apply { put(src); flip() }
            }
        } else null

        d.releaseOutputBuffer(index, false)

        // A zero-size EOS buffer leaves pendingBuffer untouched, so the EOS then reaches the
        // encoder as the empty buffer queued in runStep.
        decoded?.let {
            pendingBuffer = convertPcm(it)
            lastBufferFlag = isEos
        }

        if (decoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            decoderEos = true
            pendingEos = true
            Log.i("AlbumPicker", "Audio decoder drained to end of stream")
        }
        return true
    }

    // 将解码后的 PCM 16-bit 数据转换为编码器所需的 44100Hz 立体声
    private fun convertPcm(pcmData: ByteBuffer): ByteBuffer {
        var data = pcmData
        val channels = resampler.inputChannels
        val needsRemix = channels != 2
        val needsResample = resampler.inputRate != 44100
        // Input that is already 44.1 kHz stereo is returned as is, without a copy.
        if (!needsRemix && !needsResample) return data

        if (needsRemix) {
            val shorts = data.asShortBuffer()
            val total = shorts.remaining()
            val input = ShortArray(total)
            shorts.get(input)
            // Trailing samples that don't fill a whole frame are dropped by the integer division.
            val frames = total / channels
            val outCount = frames * 2
            val output = ShortArray(outCount)
            if (channels == 2) {
                System.arraycopy(input, 0, output, 0, total)
            } else if (channels == 1) {
                // 单声道复制到左右两个声道
                for (i in 0 until frames) {
                    val s = input[i]
                    output[i * 2] = s
                    output[i * 2 + 1] = s
                }
            } else if (channels > 2) {
                for (i in 0 until frames) {
                    val pair = downmixFrame(input, i * channels, channels)
                    // Downmixed sums can exceed the 16-bit range, so they are clamped before
                    // narrowing. For example, six channels all at 20000 sum to about 58284 on the
                    // left, which becomes 32767.
                    output[i * 2] = pair.first.coerceIn(-32768f, 32767f).toInt().toShort()
                    output[i * 2 + 1] = pair.second.coerceIn(-32768f, 32767f).toInt().toShort()
                }
            } else {
                val copyCount = 2.coerceAtMost(channels)
                for (i in 0 until frames) {
                    val src = i * channels
                    val dst = i * 2
                    for (ch in 0 until copyCount) {
                        output[dst + ch] = input[src + ch]
                    }
                }
            }
            val byteCount = frames * 4
            data = ByteBuffer.allocate(byteCount).order(ByteOrder.LITTLE_ENDIAN)
            data.asShortBuffer().put(output, 0, outCount)
            data.position(0)
            data.limit(byteCount)
        }

        if (needsResample) {
            // 线性插值重采样，跨缓冲区保留上一帧和小数位置
            val rate = resampler.inputRate
            val shorts = data.asShortBuffer()
            // The input is stereo by now, so two shorts make one frame.
            val frames = shorts.remaining() / 2
            if (frames != 0) {
                val input = ShortArray(frames * 2)
                shorts.get(input)
                // On the first buffer after a reset there is no earlier frame, so this buffer's
                // first frame stands in for it.
                if (resampler.previousFrame == null) {
                    val frame = ShortArray(2)
                    for (ch in 0 until 2) {
                        frame[ch] = input[ch]
                    }
                    resampler.previousFrame = frame
                }
                // step is input frames per output frame; for example, 48000 Hz gives about 1.0884.
                val step = rate / 44100.0
                val frameCount = frames.toDouble()
                var pos = resampler.phase
                // The buffer is sized to the most frames the loop can emit. For example, with 1024
                // frames, phase 0 and step 1.0884, it holds (940.8+1) truncated to 941 frames,
                // matching the 941 positions below 1024.
                val output = ShortArray(((frameCount - pos) / step + 1.0).toInt() * 2)
                val previous = resampler.previousFrame!!
                var written = 0
                while (pos < frameCount) {
                    val index = pos.toInt()
                    val fraction = (pos - index).toFloat()
                    for (ch in 0 until 2) {
                        val from: Short
                        val to: Short
                        // A position in [k, k+1) blends frame k-1 toward frame k by the fraction.
                        // For k = 0, frame -1 is the last frame of the previous buffer.
                        if (index == 0) {
                            from = previous[ch]
                            to = input[ch]
                        } else {
                            from = input[(index - 1) * 2 + ch]
                            to = input[index * 2 + ch]
                        }
                        output[written++] = ((to - from) * fraction + from).toInt().coerceIn(-32768, 32767).toShort()
                    }
                    pos += step
                }
                // The overshoot past this buffer's end carries into the next call, so spacing
                // stays even across buffer boundaries.
                resampler.phase = pos - frameCount
                val resampled = output.copyOf(written)
                // The same array is overwritten in place with this buffer's last frame for the
                // next call.
                val last = resampler.previousFrame!!
                for (ch in 0 until 2) {
                    last[ch] = input[(frames - 1) * 2 + ch]
                }
                val length = resampled.size
                val byteCount = length * 2
                data = ByteBuffer.allocate(byteCount).order(ByteOrder.LITTLE_ENDIAN)
                data.asShortBuffer().put(resampled, 0, length)
                data.position(0)
                data.limit(byteCount)
            }
        }
        return data
    }

    // 将一帧多声道采样按固定系数下混为左右两个声道
    private fun downmixFrame(samples: ShortArray, offset: Int, channels: Int): Pair<Float, Float> {
        var left = samples[offset].toFloat()
        var right = samples[offset + 1].toFloat()
        when (channels) {
            4 -> {
                left = samples[offset + 2] * 0.7071f + left
                right = samples[offset + 3] * 0.7071f + right
            }
            5 -> {
                val center = samples[offset + 2] * 0.7071f
                left = samples[offset + 3] * 0.7071f + center + left
                right = samples[offset + 4] * 0.7071f + center + right
            }
            6 -> {
                val common = samples[offset + 3] * 0.5f + samples[offset + 2] * 0.7071f
                left = samples[offset + 4] * 0.7071f + common + left
                right = samples[offset + 5] * 0.7071f + common + right
            }
            8 -> {
                val common = samples[offset + 3] * 0.5f + samples[offset + 2] * 0.7071f
                val leftMix = samples[offset + 4] * 0.7071f + common
                left = samples[offset + 6] * 0.7071f + leftMix + left
                val rightMix = samples[offset + 5] * 0.7071f + common
                right = samples[offset + 7] * 0.7071f + rightMix + right
            }
            else -> {
                // Any other count above 2 adds each extra channel at 0.7071, even indexes to the
                // left and odd to the right. For example, 3 channels adds channel 2 to the left
                // only.
                for (ch in 2 until channels) {
                    val value = samples[offset + ch] * 0.7071f
                    if (ch % 2 == 0) {
                        left = value + left
                    } else {
                        right = value + right
                    }
                }
            }
        }
        return left to right
    }

    /**
     * Copies pendingBuffer into as many free encoder input buffers as the encoder hands out, in
     * whole 4-byte frames, stamping each with the running PTS.
     */
    private fun feedEncoderInput(): Boolean {
        val pb = pendingBuffer ?: return false
        val e = encoder ?: return false
        var progressed = false

        // 尝试尽量多填充（如果 Encoder 能吃下的话）
        while (pb.hasRemaining()) {
            val megaBefore = lastBufferFlag
            val index = e.dequeueInputBuffer(0) // 非阻塞
            if (index < 0) break

            val encInBuf = e.getInputBuffer(index) ?: break
            encInBuf.clear()

            // 填充数据 (确保对齐到采样帧 4 bytes)
            val toWrite = min(pb.remaining(), encInBuf.remaining())
            // 内部步进通常要求 PCM 16-bit 对齐 (4 bytes per frame for stereo)
            // 为了安全起见，我们只写入采样帧倍数字节
            val actualWrite = (toWrite / 4) * 4

            // The limit is narrowed so put copies exactly actualWrite bytes, then restored. For
            // example, 10000 pending bytes into an 8190-byte buffer writes 8188.
            if (actualWrite != 0) {
                val savedLimit = pb.limit()
                pb.limit(pb.position() + actualWrite)
                encInBuf.put(pb)
                pb.limit(savedLimit)
            }

            // Fewer than 4 bytes on either side stops the loop and leaves the remainder in
            // pendingBuffer. The dequeued index is not queued back here.
            if (actualWrite == 0) break

            // The chunk that empties a buffer decoded from the EOS output carries the EOS flag,
            // which makes the separate empty EOS buffer unnecessary.
            val flags = if (megaBefore && !pb.hasRemaining()) {
                MediaCodec.BUFFER_FLAG_END_OF_STREAM
            } else 0

            val pts = samplesQueued * 1000000L / 44100L
            e.queueInputBuffer(index, 0, actualWrite, pts, flags)

            if (flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                pendingEos = false
            }

            // The counter advances by frames, not bytes, after the PTS above was computed, so each
            // chunk is stamped with its own start time.
            samplesQueued += actualWrite / 4
            progressed = true
        }
        return progressed
    }

    /**
     * Dequeues up to 10 encoder outputs, forwarding the format change and each non-empty sample to
     * the listener. It returns early when none is ready or on EOS.
     */
    private fun drainEncoderOutput(): Boolean {
        val e = encoder ?: return false
        var progressed = false
        repeat(10) {
            val index = e.dequeueOutputBuffer(encoderBufferInfo, 0) // 非阻塞
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return progressed
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val format = e.outputFormat
                Log.i("AlbumPicker", "Received audio encoder output format: $format")
                listener.onFormatChanged(format)
                // Format changed is also progress
                progressed = true
                return@repeat
            }
            if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                return@repeat
            }
            if (index >= 0) {
                var featuredProgress = false
                val out = e.getOutputBuffer(index)
                if (out == null) {
                    e.releaseOutputBuffer(index, false)
                    return@repeat
                }

                val isEos = (encoderBufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                // A zero-size buffer without EOS is released and skipped without counting as
                // progress.
                if (encoderBufferInfo.size == 0 && !isEos) {
                    Log.e("AlbumPicker", "Audio encoder output size is 0 but not EOS")
                    e.releaseOutputBuffer(index, false)
                    return@repeat
                }

                if (encoderBufferInfo.size > 0) {
                    out.position(encoderBufferInfo.offset)
                    out.limit(encoderBufferInfo.offset + encoderBufferInfo.size)

                    // 复制到独立的直接缓冲区
                    val data = ByteBuffer.allocateDirect(encoderBufferInfo.size)
                        .apply { put(out); flip() }

                    // A fresh BufferInfo with offset 0 matches the copied buffer, because
                    // encoderBufferInfo is overwritten by the next dequeue.
                    val bufferInfo = MediaCodec.BufferInfo().apply {
                        set(0, encoderBufferInfo.size, encoderBufferInfo.presentationTimeUs, encoderBufferInfo.flags)
                    }

                    val timeMs = bufferInfo.presentationTimeUs / 1000
                    // The time is published in milliseconds for the pacing check at the top of
                    // runStep.
                    avSyncer.audioTime.set(timeMs)
                    listener.onSample(EncodedSample(data, bufferInfo, false, kind = TrackKind.AUDIO, timeMs = timeMs))
                    // Only non-empty output resets the stuck timer.
                    lastOutputTime = SystemClock.elapsedRealtime()
                    featuredProgress = true
                }

                e.releaseOutputBuffer(index, false)
                if (featuredProgress) progressed = true

                // Setting encoderEos makes the next runStep send END_OF_STREAM to the listener and
                // stop re-posting.
                if (isEos) {
                    encoderEos = true
                    Log.i("AlbumPicker", "Audio encoder drained to end of stream")
                    return progressed
                }
            } else {
                return progressed
            }
        }
        return progressed
    }

    /**
     * Nothing happens if startWorker hasn't run or release has already cleared the handler.
     */
    fun setListener(listener: TranscodeListener) {
        handler?.postTask { bindListener(listener) }
    }

    /**
     * On the worker thread, reports a stored setup error or starts the step loop. lastOutputTime
     * is set first so the stuck check doesn't fire immediately.
     */
    private fun bindListener(listener: TranscodeListener) {
        this.listener = listener
        errorMessage?.let {
            listener.onError(it)
            return
        }
        try {
            lastOutputTime = SystemClock.elapsedRealtime()
            runStep()
        } catch (t: Throwable) {
            val msg = t.message ?: "Unknown start error"
            Log.e("AlbumPicker", "Audio transcoding failed: $msg")
            this.listener.onError(msg)
        }
    }

    /**
     * With a worker, the codecs are released on the worker thread and the handler is cleared so
     * later setListener calls post nothing. Without a worker, they are released on the caller's
     * thread.
     */
    fun release() {
        Log.i("AlbumPicker", "Releasing audio transcoder")
        val h = handler
        if (h != null) {
            h.postAndQuit { releaseOnThread(h) }
            handler = null
        } else {
            releaseCodecs()
        }
        Log.i("AlbumPicker", "Audio transcoder released")
    }

    private fun releaseOnThread(d: LooperHandler) {
        releaseCodecs()
        d.quit()
    }

    /**
     * Each stop and release is wrapped so one failure doesn't skip the rest. The extractor is
     * released here as well and cannot be used afterwards.
     */
    private fun releaseCodecs() {
        runCatching { decoder?.stop() }
        runCatching { decoder?.release() }
        decoder = null
        runCatching { encoder?.stop() }
        runCatching { encoder?.release() }
        encoder = null
        runCatching { extractor.release() }
    }
}
