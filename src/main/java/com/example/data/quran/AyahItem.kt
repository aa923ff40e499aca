package com.example.data.quran

/** One Ayah of Surah text. */
data class AyahItem(
    val numberInSurah: Int,
    val text: String,
)
