// Stand-in for the Agora RTC SDK, which can't be had here: the voice engine; no audio is captured, sent or played, but channel, publish/mute state, token and audio-mixing state behave and are reported through the handler.
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All handler callbacks are posted to the main thread, in call order. Methods return 0 on success
 * and a negated {@link Constants} ERR_* code otherwise.
 *
 * <ul>
 * <li>joinChannel: reports CONNECTING, onJoinChannelSuccess(channel, uid, elapsed), CONNECTED,
 * one excellent network-quality report for the local user, and the local audio state. A uid of 0
 * gets a random positive uid.</li>
 * <li>leaveChannel: reports onLeaveChannel and DISCONNECTED (reason LEAVE_CHANNEL).</li>
 * <li>Audio mixing: the file must exist (or be a URL); start reports PLAYING, pause PAUSED, resume
 * PLAYING (RESUMED_BY_USER), stop STOPPED (STOPPED_BY_USER). The duration is read from WAV headers
 * or estimated for constant-bitrate MP3 (0 when unknown); with a known duration and a finite cycle
 * count the position advances with the clock and the end is reported: PLAYING/ONE_LOOP_COMPLETED
 * between loops, then STOPPED/ALL_LOOPS_COMPLETED. A missing file reports FAILED/CAN_NOT_OPEN.</li>
 * <li>Volume indication: the settings are kept; no reports are sent, since nobody is heard.</li>
 * </ul>
 */
public class RtcEngine {

    private static RtcEngine instance;
    private static final Random RANDOM = new Random();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object eventToken = new Object();
    private final Object mixingToken = new Object();
    private final List<IRtcEngineEventHandler> handlers = new ArrayList<>();
    private final Context context;
    private final String appId;
    private boolean destroyed;

    // Channel state.
    private String channelName;
    private String token;
    private int localUid;
    private long joinedAtUptime;
    private int connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int audioProfile = Constants.AUDIO_PROFILE_DEFAULT;
    private int audioScenario = Constants.AUDIO_SCENARIO_DEFAULT;

    // Local/remote audio state.
    private boolean audioEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean localAudioMuted;
    private boolean publishMicrophone = true;
    private boolean allRemoteAudioMuted;
    private boolean speakerphone = true;
    private int recordingVolume = 100;
    private int playbackVolume = 100;
    private int volumeIndicationInterval;
    private int volumeIndicationSmooth = 3;
    private boolean volumeIndicationVad;

    // Audio mixing state.
    private static final int MIX_IDLE = 0;
    private static final int MIX_PLAYING = 1;
    private static final int MIX_PAUSED = 2;
    private int mixingState = MIX_IDLE;
    private String mixingPath;
    private boolean mixingLoopback;
    private int mixingCycle;
    private int mixingLoopsDone;
    private int mixingDurationMs;
    private int mixingPosAtAnchor;
    private long mixingAnchorUptime;
    private int mixingPlayoutVolume = 100;
    private int mixingPublishVolume = 100;

    protected RtcEngine(RtcEngineConfig config) {
        this.context = config.mContext;
        this.appId = config.mAppId;
        this.channelProfile = config.mChannelProfile;
        this.audioScenario = config.mAudioScenario;
        if (config.mEventHandler != null) handlers.add(config.mEventHandler);
    }

    /** Creates (or returns) the single engine. */
    public static synchronized RtcEngine create(RtcEngineConfig config) {
        if (config == null) throw new IllegalArgumentException("config is null");
        if (instance == null) instance = new RtcEngine(config);
        else instance.addHandler(config.mEventHandler);
        return instance;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = context;
        config.mAppId = appId;
        config.mEventHandler = handler;
        return create(config);
    }

    /** Releases the engine; pending callbacks are dropped. */
    public static synchronized void destroy() {
        RtcEngine engine = instance;
        instance = null;
        if (engine != null) engine.release();
    }

    /**
     * Returns fixed text instead of the SDK version string that the library returns.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    private synchronized void release() {
        destroyed = true;
        main.removeCallbacksAndMessages(eventToken);
        main.removeCallbacksAndMessages(mixingToken);
        handlers.clear();
        channelName = null;
        mixingState = MIX_IDLE;
    }

    public synchronized boolean addHandler(IRtcEngineEventHandler handler) {
        if (handler == null || handlers.contains(handler)) return false;
        return handlers.add(handler);
    }

    public synchronized void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    // ───────────── channel ─────────────

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return joinChannel(token, channelName, uid, null);
    }

    public synchronized int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        if (this.channelName != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        applyOptions(options);
        this.channelName = channelName;
        this.token = token;
        this.localUid = uid != 0 ? uid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
        this.joinedAtUptime = SystemClock.uptimeMillis();
        final String channel = channelName;
        final int joinedUid = localUid;
        connectionState = Constants.CONNECTION_STATE_CONNECTING;
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING,
                Constants.CONNECTION_CHANGED_CONNECTING));
        connectionState = Constants.CONNECTION_STATE_CONNECTED;
        // The elapsed time is always 1 ms here, whereas the library reports the real time from the
        // join call to success.
        post(h -> h.onJoinChannelSuccess(channel, joinedUid, 1));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED,
                Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        // Sent only once, with fixed excellent quality in both directions, whereas the library
        // reports measured quality repeatedly while in the channel.
        post(h -> h.onNetworkQuality(0, Constants.QUALITY_EXCELLENT, Constants.QUALITY_EXCELLENT));
        reportLocalAudioState();
        return 0;
    }

    public synchronized int leaveChannel() {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (channelName == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.uptimeMillis() - joinedAtUptime) / 1000L);
        // Always 1, whoever else joined, whereas the library counts the users in the channel.
        stats.users = 1;
        channelName = null;
        token = null;
        connectionState = Constants.CONNECTION_STATE_DISCONNECTED;
        post(h -> h.onLeaveChannel(stats));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        return 0;
    }

    public synchronized int renewToken(String token) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (token == null || token.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        // Only stores the token. Unlike in the library, nothing checks it or sends it to a server,
        // and neither onTokenPrivilegeWillExpire nor onRequestToken is ever posted.
        this.token = token;
        return 0;
    }

    public synchronized int updateChannelMediaOptions(ChannelMediaOptions options) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        applyOptions(options);
        reportLocalAudioState();
        return 0;
    }

    public synchronized int getConnectionState() {
        return connectionState;
    }

    public synchronized int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION
                && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        final int old = clientRole;
        clientRole = role;
        if (old != role && channelName != null) {
            post(h -> h.onClientRoleChanged(old, role));
            reportLocalAudioState();
        }
        return 0;
    }

    // ───────────── local / remote audio ─────────────

    public synchronized int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    public synchronized int disableAudio() {
        audioEnabled = false;
        return 0;
    }

    public synchronized int setAudioProfile(int profile) {
        audioProfile = profile;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int setAudioScenario(int scenario) {
        audioScenario = scenario;
        return 0;
    }

    /** Turns local capture on or off (reports the local audio state while in a channel). */
    public synchronized int enableLocalAudio(boolean enabled) {
        if (localAudioEnabled != enabled) {
            localAudioEnabled = enabled;
            reportLocalAudioState();
        }
        return 0;
    }

    /** Stops or resumes sending the local audio stream (capture stays as it is). */
    public synchronized int muteLocalAudioStream(boolean muted) {
        // Only records the flag, which nothing but isLocalAudioMuted reads, whereas the library
        // stops or resumes sending the captured audio.
        localAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    /**
     * Ignores both arguments and returns 0, whereas the library stops or resumes playing that
     * user's audio.
     */
    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        recordingVolume = volume;
        return 0;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return 0;
    }

    /**
     * Only range-checks the volume, which is neither kept nor applied, whereas the library sets
     * that user's playback loudness.
     */
    public synchronized int adjustUserPlaybackSignalVolume(int uid, int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        return 0;
    }

    /** Keeps the settings; no reports are sent (nobody is heard). interval <= 0 turns it off. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        volumeIndicationSmooth = smooth;
        volumeIndicationVad = reportVad;
        return 0;
    }

    /**
     * Only records the flag that isSpeakerphoneEnabled returns, and no audio route changes as it
     * would in the library.
     */
    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    /**
     * Ignores the string and returns 0, whereas the library applies the parameters it carries.
     */
    public int setParameters(String parameters) {
        return 0;
    }

    /**
     * Ignores the path and writes no log, unlike the library, which writes its log file there.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    // ───────────── audio mixing ─────────────

    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        return startAudioMixing(filePath, loopback, cycle, 0);
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        if (destroyed) return -Constants.ERR_NOT_INITIALIZED;
        if (filePath == null || filePath.isEmpty() || cycle == 0 || cycle < -1) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        main.removeCallbacksAndMessages(mixingToken);
        // URLs and /assets/ paths are accepted without being opened, and their duration stays 0,
        // whereas the library opens the source and reports either a failure or its real length.
        boolean remote = filePath.startsWith("http://") || filePath.startsWith("https://")
                || filePath.startsWith("/assets/");
        File file = new File(filePath);
        if (!remote && (!file.isFile() || !file.canRead())) {
            mixingState = MIX_IDLE;
            post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED,
                    Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN));
            return 0;
        }
        mixingPath = filePath;
        mixingLoopback = loopback;
        mixingCycle = cycle;
        mixingLoopsDone = 0;
        // The duration comes from the file header rather than from decoding, as the library does.
        // It is 0 when the header is not understood, and then no loop or end events fire on their
        // own; only stopAudioMixing ends the run.
        mixingDurationMs = remote ? 0 : AudioFileDuration.of(file);
        mixingPosAtAnchor = clampPosition(startPos);
        mixingAnchorUptime = SystemClock.uptimeMillis();
        mixingState = MIX_PLAYING;
        post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_OK));
        scheduleLoopEnd();
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingState == MIX_PAUSED) return 0;
        if (mixingState != MIX_PLAYING) return -Constants.ERR_NOT_READY;
        mixingPosAtAnchor = currentPosition();
        mixingAnchorUptime = SystemClock.uptimeMillis();
        mixingState = MIX_PAUSED;
        main.removeCallbacksAndMessages(mixingToken);
        post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED,
                Constants.AUDIO_MIXING_REASON_OK));
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingState == MIX_PLAYING) return 0;
        if (mixingState != MIX_PAUSED) return -Constants.ERR_NOT_READY;
        mixingAnchorUptime = SystemClock.uptimeMillis();
        mixingState = MIX_PLAYING;
        post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER));
        scheduleLoopEnd();
        return 0;
    }

    public synchronized int stopAudioMixing() {
        main.removeCallbacksAndMessages(mixingToken);
        if (mixingState == MIX_IDLE) return 0;
        resetMixing();
        post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        return 0;
    }

    /** Duration in ms of the file being mixed; 0 when nothing is mixed or it is unknown. */
    public synchronized int getAudioMixingDuration() {
        return mixingState == MIX_IDLE ? 0 : mixingDurationMs;
    }

    /** Playback position in ms; 0 when nothing is mixed. */
    public synchronized int getAudioMixingCurrentPosition() {
        return mixingState == MIX_IDLE ? 0 : currentPosition();
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingState == MIX_IDLE) return -Constants.ERR_NOT_READY;
        if (pos < 0) return -Constants.ERR_INVALID_ARGUMENT;
        mixingPosAtAnchor = clampPosition(pos);
        mixingAnchorUptime = SystemClock.uptimeMillis();
        if (mixingState == MIX_PLAYING) {
            main.removeCallbacksAndMessages(mixingToken);
            scheduleLoopEnd();
        }
        return 0;
    }

    /**
     * Mixing volumes are only stored and read back, and nothing gets louder or quieter as it would
     * in the library.
     */
    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        mixingPlayoutVolume = volume;
        mixingPublishVolume = volume;
        return 0;
    }

    public synchronized int adjustAudioMixingPlayoutVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        mixingPlayoutVolume = volume;
        return 0;
    }

    public synchronized int adjustAudioMixingPublishVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        mixingPublishVolume = volume;
        return 0;
    }

    public synchronized int getAudioMixingPlayoutVolume() {
        return mixingPlayoutVolume;
    }

    public synchronized int getAudioMixingPublishVolume() {
        return mixingPublishVolume;
    }

    // ───────────── stand-in state, for inspection ─────────────

    /** The channel joined, or null. */
    public synchronized String getCurrentChannel() {
        return channelName;
    }

    /** The uid reported by the last join (0 before any). */
    public synchronized int getLocalUid() {
        return localUid;
    }

    public synchronized String getCurrentToken() {
        return token;
    }

    public synchronized int getClientRole() {
        return clientRole;
    }

    public synchronized boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public synchronized boolean isAllRemoteAudioMuted() {
        return allRemoteAudioMuted;
    }

    public synchronized int getVolumeIndicationInterval() {
        return volumeIndicationInterval;
    }

    /** True while mixing is playing (not paused, not stopped). */
    public synchronized boolean isAudioMixingPlaying() {
        return mixingState == MIX_PLAYING;
    }

    // ───────────── internals ─────────────

    private void applyOptions(ChannelMediaOptions options) {
        // autoSubscribeAudio and enableAudioRecordingOrPlayout are never read, unlike the library,
        // which applies every field that is set.
        if (options == null) return;
        if (options.clientRoleType != null) clientRole = options.clientRoleType;
        if (options.channelProfile != null) channelProfile = options.channelProfile;
        if (options.publishMicrophoneTrack != null) publishMicrophone = options.publishMicrophoneTrack;
        if (options.token != null) token = options.token;
    }

    private void reportLocalAudioState() {
        if (channelName == null) return;
        final int state = audioEnabled && localAudioEnabled
                && clientRole == Constants.CLIENT_ROLE_BROADCASTER && publishMicrophone
                ? Constants.LOCAL_AUDIO_STREAM_STATE_RECORDING
                : Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED;
        post(h -> h.onLocalAudioStateChanged(state, Constants.LOCAL_AUDIO_STREAM_REASON_OK));
    }

    private int clampPosition(int pos) {
        if (pos < 0) return 0;
        if (mixingDurationMs > 0 && pos > mixingDurationMs) return mixingDurationMs;
        return pos;
    }

    private int currentPosition() {
        if (mixingState != MIX_PLAYING) return mixingPosAtAnchor;
        long pos = mixingPosAtAnchor + (SystemClock.uptimeMillis() - mixingAnchorUptime);
        if (mixingDurationMs > 0) {
            // Endless loops wrap; a finite run is held at the end until its end event fires.
            pos = mixingCycle == -1 ? pos % mixingDurationMs : Math.min(pos, mixingDurationMs);
        }
        return (int) pos;
    }

    /** Schedules the end of the current loop when the duration is known and the run is finite. */
    private void scheduleLoopEnd() {
        if (mixingDurationMs <= 0 || mixingCycle == -1) return;
        long remaining = Math.max(0, mixingDurationMs - mixingPosAtAnchor);
        main.postAtTime(this::onLoopEnd, mixingToken, mixingAnchorUptime + remaining);
    }

    private void onLoopEnd() {
        int state;
        int reason;
        List<IRtcEngineEventHandler> targets;
        synchronized (this) {
            if (mixingState != MIX_PLAYING || destroyed) return;
            mixingLoopsDone++;
            if (mixingLoopsDone < mixingCycle) {
                mixingPosAtAnchor = 0;
                mixingAnchorUptime = SystemClock.uptimeMillis();
                state = Constants.AUDIO_MIXING_STATE_PLAYING;
                reason = Constants.AUDIO_MIXING_REASON_ONE_LOOP_COMPLETED;
                scheduleLoopEnd();
            } else {
                resetMixing();
                state = Constants.AUDIO_MIXING_STATE_STOPPED;
                reason = Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED;
            }
            targets = new ArrayList<>(handlers);
        }
        // Delivered outside the lock, like every other event.
        for (IRtcEngineEventHandler h : targets) h.onAudioMixingStateChanged(state, reason);
    }

    private void resetMixing() {
        mixingState = MIX_IDLE;
        mixingPath = null;
        mixingDurationMs = 0;
        mixingPosAtAnchor = 0;
        mixingLoopsDone = 0;
    }

    private interface Event {
        void deliver(IRtcEngineEventHandler handler);
    }

    private void post(Event event) {
        main.postAtTime(() -> {
            List<IRtcEngineEventHandler> targets;
            synchronized (RtcEngine.this) {
                if (destroyed) return;
                targets = new ArrayList<>(handlers);
            }
            for (IRtcEngineEventHandler h : targets) event.deliver(h);
        }, eventToken, SystemClock.uptimeMillis());
    }

    /** Duration of a local audio file from its header: WAV exactly, constant-bitrate MP3 estimated. */
    static final class AudioFileDuration {
        private static final int[] MP3_V1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        private static final int[] MP3_V2_L3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

        private AudioFileDuration() {
        }

        static int of(File file) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] head = new byte[64 * 1024];
                int n = readFully(in, head);
                if (n >= 12 && tag(head, 0, "RIFF") && tag(head, 8, "WAVE")) return wav(head, n);
                return mp3(head, n, file.length());
            } catch (IOException | RuntimeException e) {
                return 0;
            }
        }

        private static int wav(byte[] b, int n) {
            int byteRate = 0;
            int p = 12;
            while (p + 8 <= n) {
                int size = le32(b, p + 4);
                if (tag(b, p, "fmt ") && p + 16 <= n) byteRate = le32(b, p + 8 + 8);
                if (tag(b, p, "data")) return byteRate > 0 ? (int) (size * 1000L / byteRate) : 0;
                if (size < 0) return 0;
                p += 8 + size + (size & 1);
            }
            return 0;
        }

        /**
         * Estimates the length from the first Layer III frame's bitrate over the bytes after any
         * ID3 tag, so a variable-bitrate file gets a rough figure where the library decodes the
         * real length. For example, 4,000,000 audio bytes at 128 kbps give 4,000,000 × 8 / 128 =
         * 250,000 ms.
         */
        private static int mp3(byte[] b, int n, long fileLength) {
            int p = 0;
            long audioBytes = fileLength;
            if (n >= 10 && tag(b, 0, "ID3")) {
                int size = ((b[6] & 0x7f) << 21) | ((b[7] & 0x7f) << 14) | ((b[8] & 0x7f) << 7) | (b[9] & 0x7f);
                p = 10 + size;
                audioBytes -= p;
            }
            for (; p + 4 <= n; p++) {
                if ((b[p] & 0xff) != 0xff || (b[p + 1] & 0xe0) != 0xe0) continue;
                int version = (b[p + 1] >> 3) & 0x3; // 3 = MPEG1
                int layer = (b[p + 1] >> 1) & 0x3;   // 1 = Layer III
                int bitrateIndex = (b[p + 2] >> 4) & 0xf;
                if (layer != 1 || version == 1 || bitrateIndex == 0 || bitrateIndex == 15) continue;
                int kbps = (version == 3 ? MP3_V1_L3_KBPS : MP3_V2_L3_KBPS)[bitrateIndex];
                return audioBytes > 0 ? (int) (audioBytes * 8L / kbps) : 0;
            }
            return 0;
        }

        private static int readFully(InputStream in, byte[] buf) throws IOException {
            int total = 0;
            int r;
            while (total < buf.length && (r = in.read(buf, total, buf.length - total)) > 0) total += r;
            return total;
        }

        private static boolean tag(byte[] b, int off, String t) {
            if (off + t.length() > b.length) return false;
            for (int i = 0; i < t.length(); i++) if (b[off + i] != t.charAt(i)) return false;
            return true;
        }

        private static int le32(byte[] b, int off) {
            return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
        }
    }
}
