/*
 * Counts downloaded Ayahs of one Surah's audio for a reciter and reports completion as a fraction.
 */
package com.example.data.quran

/** Progress of a Surah audio download, keyed by Surah + reciter. */
data class DownloadProgress(
    val surahNumber: Int,
    val reciterId: String,
    val completedAyahs: Int,
    val totalAyahs: Int,
) {
    /**
     * A zero total gives 0f instead of dividing by zero; for example, 3 of 12 gives 0.25.
     */
    val fraction: Float get() = if (totalAyahs > 0) completedAyahs.toFloat() / totalAyahs else 0f
}
