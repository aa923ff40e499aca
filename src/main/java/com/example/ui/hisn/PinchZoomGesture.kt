/*
 * Turns a pinch into font-size updates: each two-finger event multiplies the shared accumulator by
 * the zoom step, clamps it to HisnUiState's bounds and reports the rounded size.
 */
package com.example.ui.hisn

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlin.math.roundToInt

// Scales the accumulated font size by the pinch zoom factor until all pointers are released.
internal suspend fun AwaitPointerEventScope.pinchZoomGesture(
    onFontSizeChange: (Int) -> Unit,
    pinchAccumulator: MutableFloatState
) {
    // Starts even when another handler already consumed the first touch.
    awaitFirstDown(requireUnconsumed = false)

    while (true) {
        val event = awaitPointerEvent()
        val pressedCount = event.changes.count { it.pressed }
        if (pressedCount >= 2) {
            val zoomFactor = event.calculateZoom()
            if (zoomFactor != 1f) {
                // Keeps the unrounded float so small steps add up; for example, 40 × 1.2 = 48,
                // which clamps to 44.
                pinchAccumulator.floatValue = (pinchAccumulator.floatValue * zoomFactor)
                    .coerceIn(HisnUiState.MIN_FONT_SIZE_SP.toFloat(), HisnUiState.MAX_FONT_SIZE_SP.toFloat())
                onFontSizeChange(pinchAccumulator.floatValue.roundToInt())
                event.changes.forEach { change -> change.consume() }
            }
        }
        if (event.changes.none { it.pressed }) break
    }
}
