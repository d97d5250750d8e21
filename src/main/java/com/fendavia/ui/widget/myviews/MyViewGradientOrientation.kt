/*
 * Eight gradient directions, each mapped to a fixed integer code.
 */
package com.fendavia.ui.widget.myviews

enum class MyViewGradientOrientation(val value: Int) {
    TOP_BOTTOM(0),
    TR_BL(1),
    RIGHT_LEFT(2),
    BR_TL(3),

    BOTTOM_TOP(4),
    BL_TR(5),
    LEFT_RIGHT(6),
    TL_BR(7),
}
