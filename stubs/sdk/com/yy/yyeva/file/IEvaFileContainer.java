// Stand-in for the YY EVA SDK, which can't be had here: a source (file or asset) of an EVA animation.
package com.yy.yyeva.file;

public interface IEvaFileContainer {
    /** The animation's EVA json, or null when it has none / it is read from the video. */
    String getEvaJson();
}
