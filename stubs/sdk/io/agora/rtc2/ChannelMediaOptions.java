// Stand-in for the Agora RTC SDK, which can't be had here: per-channel media options (null = leave as is).
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Integer clientRoleType;
    public Integer channelProfile;
    public Boolean publishMicrophoneTrack;
    public Boolean autoSubscribeAudio;
    public Boolean enableAudioRecordingOrPlayout;
    public String token;
}
