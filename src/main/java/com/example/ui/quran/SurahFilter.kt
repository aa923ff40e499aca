/*
 * Enumerates the choices held in QuranUiState.selectedFilter, which defaults to ALL.
 */
package com.example.ui.quran

/** Filters for the Surah list, each with an Arabic label. */
enum class SurahFilter(val labelAr: String) {
    ALL("الكل"),
    MECCAN("مكية"),
    MEDINAN("مدنية"),
    DOWNLOADED("المحمّلة"),
}
