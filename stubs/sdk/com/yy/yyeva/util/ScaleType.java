// Stand-in for the YY EVA SDK, which can't be had here: how an EVA view scales its video.
package com.yy.yyeva.util;

public enum ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
