// Stand-in for the YY EVA SDK, which can't be had here: the configuration of an EVA (alpha MP4) animation.
package com.yy.yyeva;

/** Plain holder of the video's nominal size and frame data; the stand-in never decodes video. */
public class EvaAnimConfig {
    public int width;
    public int height;
    public int fps = 30;
    public int totalFrames;
    public int videoMode;
    public String evaJson;
}
