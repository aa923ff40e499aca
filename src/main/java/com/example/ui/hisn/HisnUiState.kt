/*
 * Holds the adhkar screen's immutable state; derived properties recompute from the selected
 * category's catalog entries on every read, so progress, zoom and focus follow each copied state.
 */
package com.example.ui.hisn

import com.example.data.adhkar.AdhkarCategory
import com.example.data.adhkar.DhikrEntry
import com.example.data.adhkar.HisnAlMuslimCatalog

data class HisnUiState(
    val selectedCategory: AdhkarCategory = AdhkarCategory.MORNING,
    val fontSizeSp: Int = DEFAULT_FONT_SIZE_SP,
    val completedCounts: Map<String, Int> = emptyMap(),
    val focusedDhikrId: String? = null,
    val hapticEnabled: Boolean = true,
) {
    val activeEntries: List<DhikrEntry>
        get() = HisnAlMuslimCatalog.entriesFor(selectedCategory)

    /**
     * An entry counts as done once its taps reach its target; an id missing from the map counts as
     * zero.
     */
    val completedEntriesCount: Int
        get() = activeEntries.count { entry ->
            (completedCounts[entry.id] ?: 0) >= entry.targetCount
        }

    val totalEntriesCount: Int
        get() = activeEntries.size

    /**
     * Guards an empty category against division by zero; for example, 3 of 12 done gives 0.25.
     */
    val categoryProgressFraction: Float
        get() = if (totalEntriesCount == 0) 0f else {
            (completedEntriesCount.toFloat() / totalEntriesCount.toFloat()).coerceIn(0f, 1f)
        }

    /**
     * Measured against the 24 sp default and truncated, so 30 sp gives 125.
     */
    val zoomPercentage: Int
        get() = ((fontSizeSp.toFloat() * 100f) / DEFAULT_FONT_SIZE_SP.toFloat()).toInt()

    val focusedEntry: DhikrEntry?
        get() {
            val focusId = focusedDhikrId ?: return null
            return activeEntries.find { it.id == focusId }
        }

    companion object {
        const val MIN_FONT_SIZE_SP: Int = 18
        const val MAX_FONT_SIZE_SP: Int = 44
        const val FONT_STEP_SP: Int = 2
        const val DEFAULT_FONT_SIZE_SP: Int = 24
    }
}
