/*
 * Keeps the learning screen's state in a StateFlow, replacing it only through atomic copy-based
 * updates.
 */
package com.example.ui.learn

import androidx.lifecycle.ViewModel
import com.example.domain.learn.PoseAngle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LearnPrayerViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(LearnPrayerUiState())
    val uiState: StateFlow<LearnPrayerUiState> = _uiState.asStateFlow()

    /**
     * Clamps out-of-range indices: with five steps, 99 becomes 4 and -3 becomes 0.
     */
    fun selectStep(index: Int) =
        _uiState.update { it.copy(currentStepIndex = index.coerceIn(0, it.steps.lastIndex)) }

    fun selectAngle(angle: PoseAngle) =
        _uiState.update { it.copy(selectedAngle = angle) }

    /**
     * At the last step, returns the state unchanged so the index never passes lastIndex.
     */
    fun nextStep() = _uiState.update {
        if (it.hasNext) it.copy(currentStepIndex = it.currentStepIndex + 1) else it
    }

    fun previousStep() = _uiState.update {
        if (it.hasPrevious) it.copy(currentStepIndex = it.currentStepIndex - 1) else it
    }
}
