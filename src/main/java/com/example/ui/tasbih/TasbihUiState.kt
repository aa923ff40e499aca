/*
 * An immutable counter state whose derived properties split count into completed cycles and the
 * step within the current cycle, where a target of 0 means an open counter.
 */
package com.example.ui.tasbih

import kotlin.ranges.coerceIn

data class TasbihUiState(
    val count: Int = 0,
    val totalCount: Int = 0,
    val target: Int = 33,
    val selectedDhikr: TasbihDhikr = TasbihCatalog.presets.first(),
    val hapticEnabled: Boolean = true
) {
    /** عدد مرات إتمام الدورة الكاملة */
    val completedCycles: Int
        get() = if (target > 0) count / target else 0

    /** موضع العدّ داخل الدورة الحالية (0..target)، أو العدد نفسه عند عدم وجود هدف */
    val cycleStep: Int
        get() = if (target > 0) {
            // A nonzero multiple of the target shows as a full cycle rather than 0: with target
            // 33, count 66 gives 33 and count 67 gives 1.
            if (count == 0) 0 else if (count % target == 0) target else count % target
        } else count

    /** تقدم الدورة الحالية بين 0 و 1 */
    val cycleProgress: Float
        get() = if (target > 0) (cycleStep.toFloat() / target.toFloat()).coerceIn(0f, 1f) else 1f

    /** هل اكتملت دورة عند العدد الحالي */
    val isCycleCompleted: Boolean
        get() = target > 0 && count > 0 && count % target == 0
}
