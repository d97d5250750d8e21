package com.fendavia.ui.media

/** 内置裁剪器的裁剪框形状；CIRCLE 只决定框的样子，输出仍是外接矩形。 */
enum class CropShape {
    RECTANGLE,
    CIRCLE,
}
