/*
 * Keeps one observable state for an adhkar reader screen: the selected category, font size, haptic
 * flag, per-dhikr completion counts and the focused entry. Every change goes through `update`, so
 * each action is applied to the latest state and no increment is lost. When a preferences
 * repository is supplied, its font size and haptic settings feed into the state and font changes
 * are saved back to it. Without a repository, all state lives only in memory.
 */
package com.example.ui.hisn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.data.adhkar.AdhkarCategory
import com.example.data.adhkar.HisnAlMuslimCatalog
import com.example.data.prefs.UserPreferencesRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HisnViewModel(
    private val prefsRepo: UserPreferencesRepository? = null
) : ViewModel() {

    private val _uiState = MutableStateFlow(HisnUiState())
    val uiState: StateFlow<HisnUiState> = _uiState.asStateFlow()

    init {
        prefsRepo?.let { repo ->
            viewModelScope.launch {
                // This collection runs for the ViewModel's lifetime, and every emission overwrites
                // the font size. The value is clamped to the same 18..44 range as `setFontSize`,
                // so an out-of-range stored value is never shown.
                repo.preferencesFlow.collect { prefs ->
                    _uiState.update {
                        it.copy(
                            fontSizeSp = prefs.hisnFontSizeSp.coerceIn(HisnUiState.MIN_FONT_SIZE_SP, HisnUiState.MAX_FONT_SIZE_SP),
                            hapticEnabled = prefs.tasbihHapticEnabled
                        )
                    }
                }
            }
        }
    }

    fun selectCategory(category: AdhkarCategory) {
        _uiState.update {
            // Focus is cleared because the old id may not appear in the new category's entries. In
            // that case next and previous would find index -1 and do nothing.
            it.copy(
                selectedCategory = category,
                focusedDhikrId   = null // Reset reader focus when switching categories
            )
        }
    }

    // ── Font size ─────────────────────────────────────────────────────────────

    fun increaseFontSize() {
        // At 44 this gives 46, which `setFontSize` clamps back to 44, so the button has no effect
        // at the limit.
        val next = (_uiState.value.fontSizeSp + HisnUiState.FONT_STEP_SP)
        setFontSize(next)
    }

    fun decreaseFontSize() {
        val next = (_uiState.value.fontSizeSp - HisnUiState.FONT_STEP_SP)
        setFontSize(next)
    }

    fun resetFontSize() {
        setFontSize(HisnUiState.DEFAULT_FONT_SIZE_SP)
    }

    fun setFontSize(sizeSp: Int) {
        // The state changes at once and the write is persisted asynchronously. The repository flow
        // may later emit the same clamped value again.
        val clamped = sizeSp.coerceIn(HisnUiState.MIN_FONT_SIZE_SP, HisnUiState.MAX_FONT_SIZE_SP)
        _uiState.update { it.copy(fontSizeSp = clamped) }
        prefsRepo?.let { repo ->
            viewModelScope.launch {
                repo.setHisnFontSize(clamped)
            }
        }
    }

    // ── Per-dhikr tracking ────────────────────────────────────────────────────

    fun incrementDhikr(dhikrId: String) {
        // Only the morning and evening lists are searched, so any other id returns without
        // counting.
        val dhikr = (HisnAlMuslimCatalog.morningAdhkar + HisnAlMuslimCatalog.eveningAdhkar)
            .find { it.id == dhikrId } ?: return
        _uiState.update { state ->
            val current = state.completedCounts[dhikrId] ?: 0
            // The count stops at the target: with a target of 3, a fourth call leaves it at 3.
            if (current < dhikr.targetCount) {
                val updated = state.completedCounts.toMutableMap()
                updated[dhikrId] = current + 1
                state.copy(completedCounts = updated)
            } else state
        }
    }

    fun resetDhikr(dhikrId: String) {
        _uiState.update { state ->
            val updated = state.completedCounts.toMutableMap()
            updated.remove(dhikrId)
            state.copy(completedCounts = updated)
        }
    }
    
    fun resetCategoryProgress() {
        _uiState.update { state ->
            val allIds = state.activeEntries.map { it.id }.toSet()
            state.copy(completedCounts = state.completedCounts.filterKeys { it !in allIds })
        }
    }

    // ── Focused reader navigation ─────────────────────────────────────────────

    fun openFocusedReader(dhikrId: String) {
        _uiState.update { it.copy(focusedDhikrId = dhikrId) }
    }

    fun closeFocusedReader() {
        _uiState.update { it.copy(focusedDhikrId = null) }
    }

    fun nextFocusedDhikr() {
        _uiState.update { state ->
            val entries = state.activeEntries
            val idx = entries.indexOfFirst { it.id == state.focusedDhikrId }
            // Navigation stops at the last entry instead of wrapping. A null or unknown focus
            // gives index -1, so nothing changes.
            if (idx >= 0 && idx < entries.lastIndex) state.copy(focusedDhikrId = entries[idx + 1].id)
            else state
        }
    }

    fun previousFocusedDhikr() {
        _uiState.update { state ->
            val entries = state.activeEntries
            val idx = entries.indexOfFirst { it.id == state.focusedDhikrId }
            // Index 0 and the not-found case (-1) both leave focus where it is.
            if (idx > 0) state.copy(focusedDhikrId = entries[idx - 1].id)
            else state
        }
    }
}
