/*
 * Immutable state for stepping through prayer steps; getters derive from the index on each read.
 */
package com.example.ui.learn

import com.example.domain.learn.PoseAngle
import com.example.domain.learn.PrayerGuideData
import com.example.domain.learn.PrayerStep

data class LearnPrayerUiState(
    val currentStepIndex: Int = 0,
    val selectedAngle: PoseAngle = PoseAngle.SIDE,
    val steps: List<PrayerStep> = PrayerGuideData.steps,
) {
    /**
     * Throws if currentStepIndex is outside steps, including when steps is empty.
     */
    val currentStep: PrayerStep
        get() = steps[currentStepIndex]

    val hasPrevious: Boolean
        get() = currentStepIndex > 0

    val hasNext: Boolean
        get() = currentStepIndex < steps.lastIndex
}
