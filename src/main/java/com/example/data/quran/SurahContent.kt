/*
 * Groups a surah's metadata with its ayahs and records whether they came from cache or bundled
 * data.
 */
package com.example.data.quran

data class SurahContent(
    val meta: SurahMeta,
    val ayahs: List<AyahItem>,
    val fromCacheOrBundled: Boolean = false
)
