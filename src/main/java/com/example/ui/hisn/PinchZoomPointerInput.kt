/*
 * Restarts the pinch handler for every new gesture, so one accumulator and callback carry the font
 * size across successive pinches.
 */
package com.example.ui.hisn

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.pinchZoomInput(
    onFontSizeChange: (Int) -> Unit,
    pinchAccumulator: MutableFloatState
) {
    awaitEachGesture {
        pinchZoomGesture(
            onFontSizeChange = onFontSizeChange,
            pinchAccumulator = pinchAccumulator
        )
    }
}
