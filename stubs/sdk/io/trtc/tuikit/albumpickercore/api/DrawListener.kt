// Stand-in for the TUIKit album-picker core (io.trtc.tuikit.albumpickercore), which is renamed in
// this tree and served by no package: a small working replacement written from its callers.
package io.trtc.tuikit.albumpickercore.api

import albumpicker.edit.Stroke

/** Events of the doodle canvas, so the editor can hide its bars while drawing and keep an undo list. */
interface DrawListener {
    fun onDrawStarted()

    fun onDrawEnded()

    fun onPathCommitted(stroke: Stroke)

    fun onPathsErased(strokes: List<Stroke>)
}
