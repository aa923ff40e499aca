/*
 * Immutable value record for one surah; equality compares all four fields.
 */
package com.example.data.quran

data class SurahMeta(
    val number: Int,
    val nameAr: String,
    val revelationType: RevelationType,
    val ayahCount: Int,
)
