/*
 * Lists the playback repeat modes, each carrying an Arabic label.
 */
package com.example.data.quran

enum class RepeatMode(val arabicLabel: String) {
    NONE("بدون تكرار"),
    AYAH("تكرار الآية"),
    SURAH("تكرار السورة")
}
