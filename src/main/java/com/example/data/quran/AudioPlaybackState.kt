package com.example.data.quran

/**
 * Snapshot of the Quran player's state.
 */
data class AudioPlaybackState(
    val surahNumber: Int? = null,
    val surahName: String = "",
    val currentAyah: Int = 1,
    val totalAyahs: Int = 0,
    val isPlaying: Boolean = false,
    val isPaused: Boolean = false,
    val isLoading: Boolean = false,
    val repeatMode: RepeatMode = RepeatMode.NONE,
    val reciter: Reciter = QuranCatalog.reciters.first(),
    val errorMessage: String? = null,
) {
    /** True while there is a Surah set and audio is playing, paused or loading. */
    val isActive: Boolean get() = surahNumber != null && (isPlaying || isPaused || isLoading)
}
