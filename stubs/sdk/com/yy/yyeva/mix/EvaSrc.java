// Stand-in for the YY EVA SDK, which can't be had here: a mixed-in source (image/text) of an EVA animation.
package com.yy.yyeva.mix;

public class EvaSrc {
    /** How a mixed-in image fills its slot. */
    public enum FitType {
        FIT_XY,
        CENTER_FULL
    }
}
