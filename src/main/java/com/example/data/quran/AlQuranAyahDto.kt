/*
 * Holds one ayah as read from JSON: two numbers and its text.
 */
package com.example.data.quran

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlQuranAyahDto(
    val number: Int,
    val text: String,
    val numberInSurah: Int
)
