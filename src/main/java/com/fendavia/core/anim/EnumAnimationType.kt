/*
 * Picks the animation type from the ending of a URL's path.
 */
package com.fendavia.core.anim

/**
 * 动画类型。
 */
enum class EnumAnimationType {
  PAG, MP4, SVGA;

  companion object {
    /**
     * 根据 URL 路径末尾后缀识别动画类型。忽略 query / fragment，大小写不敏感。
     * 识别失败返回 null。
     */
    fun fromUrl(url: String?): EnumAnimationType? {
      // For example, "A.MP4?v=2#x" becomes "a.mp4" and gives MP4, while a null URL becomes an
      // empty string and gives null.
      val cleanUrl = url?.substringBefore('?')?.substringBefore('#')?.lowercase().orEmpty()
      return when {
        cleanUrl.endsWith(".mp4") -> MP4
        cleanUrl.endsWith(".pag") -> PAG
        cleanUrl.endsWith(".svga") -> SVGA
        else -> null
      }
    }
  }
}
