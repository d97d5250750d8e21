package com.fendavia.core.anim

/**
 * 动画回调，方法均在 UI 线程调用。
 */
interface AnimationCallback {
  fun onLoadCompleteInUI()
  fun onFinishedInUI()
  fun onFailureInUI()
}
