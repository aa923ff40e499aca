package com.example.ui.tasbih

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.prefs.UserPreferencesRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Tasbih Counter ViewModel.
 *
 * Persists the live counter (count + lifetime total), the selected
 * dhikr id, target, and haptic preference to UserPreferencesRepository
 * so the user picks up exactly where they left off.
 *
 * Without an injected repo the ViewModel still functions but state is
 * in-memory only.
 */
class TasbihViewModel(
    private val prefsRepo: UserPreferencesRepository? = null
) : ViewModel() {

    /**
     * Starts from the default TasbihUiState and stays that way when no repository is given;
     * otherwise the first stored preferences replace it.
     */
    private val _uiState = MutableStateFlow(TasbihUiState())
    val uiState: StateFlow<TasbihUiState> = _uiState.asStateFlow()

    init {
        prefsRepo?.let { repo ->
            viewModelScope.launch {
                // The collection lasts as long as viewModelScope, so every later stored emission
                // overwrites count, total, target, dhikr and haptic, while other state fields
                // survive through copy.
                repo.preferencesFlow.collect { p ->
                    _uiState.update { current ->
                        current.copy(
                            count = p.tasbihCount,
                            totalCount = p.tasbihTotalCount,
                            target = p.tasbihTarget,
                            selectedDhikr = TasbihCatalog.findById(p.tasbihDhikrId),
                            hapticEnabled = p.tasbihHapticEnabled
                        )
                    }
                }
            }
        }
    }

    fun increment() {
        // These locals carry the values out of the update lambda, which may run more than once
        // under contention; only the last, committed run's values reach setTasbihCounts. For
        // example, count 32 and total 1000 write 33 and 1001.
        var newCount = 0
        var newTotal = 0
        // Values are computed inside the atomic update so the persisted counts match the state
        _uiState.update {
            newCount = it.count + 1
            newTotal = it.totalCount + 1
            it.copy(count = newCount, totalCount = newTotal)
        }
        prefsRepo?.let {
            viewModelScope.launch { it.setTasbihCounts(newCount, newTotal) }
        }
    }

    fun resetCounter() {
        // Only the live count is zeroed here; totalCount keeps its lifetime value in the state.
        _uiState.update { it.copy(count = 0) }
        prefsRepo?.let {
            viewModelScope.launch { it.resetTasbihCount() }
        }
    }

    fun selectDhikr(dhikr: TasbihDhikr) {
        _uiState.update { it.copy(selectedDhikr = dhikr) }
        prefsRepo?.let {
            viewModelScope.launch { it.setTasbihDhikr(dhikr.id) }
        }
    }

    fun selectTarget(target: Int) {
        _uiState.update { it.copy(target = target) }
        prefsRepo?.let {
            viewModelScope.launch { it.setTasbihTarget(target) }
        }
    }

    fun toggleHaptic() {
        // The initial true is always overwritten, because update runs its lambda at least once and
        // the committed flip is what gets persisted.
        var newValue = true
        _uiState.update {
            newValue = !it.hapticEnabled
            it.copy(hapticEnabled = newValue)
        }
        prefsRepo?.let {
            viewModelScope.launch { it.setTasbihHapticEnabled(newValue) }
        }
    }
}
