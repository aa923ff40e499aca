/*
 * Wraps a surah reply: code, status and a possibly absent data payload.
 */
package com.example.data.quran

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlQuranSurahResponse(
    val code: Int,
    val status: String,
    val data: AlQuranSurahData?
)
