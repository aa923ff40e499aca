/*
 * Holds one surah's number, name, ayah count and list of ayahs.
 */
package com.example.data.quran

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlQuranSurahData(
    val number: Int,
    val name: String,
    val numberOfAyahs: Int,
    val ayahs: List<AlQuranAyahDto>
)
