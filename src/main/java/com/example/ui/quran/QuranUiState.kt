package com.example.ui.quran

import com.example.data.quran.DownloadProgress
import com.example.data.quran.QuranCatalog
import com.example.data.quran.Reciter
import com.example.data.quran.SurahContent
import com.example.data.quran.SurahMeta

/** UI state of the Quran screen. */
data class QuranUiState(
    val searchQuery: String = "",
    val selectedFilter: SurahFilter = SurahFilter.ALL,
    val filteredSurahs: List<SurahMeta> = QuranCatalog.surahs,

    val selectedReciter: Reciter = QuranCatalog.reciters.first(),
    val fontSizeSp: Int = 26,
    val lastReadSurah: Int = 1,
    val lastReadAyah: Int = 1,

    val openedSurahNumber: Int? = null,
    val surahContent: SurahContent? = null,
    val isLoadingSurah: Boolean = false,
    val surahLoadError: String? = null,

    val downloadedSurahsForReciter: Set<Int> = emptySet(),
    val downloadProgress: DownloadProgress? = null,
    val downloadMessage: String? = null,
)
