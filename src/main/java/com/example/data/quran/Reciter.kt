/*
 * Describes one reciter and builds the per-ayah MP3 address used when no downloaded file exists.
 */
package com.example.data.quran

data class Reciter(
    val id: String,
    val nameAr: String,
    val styleAr: String,
    val everyAyahFolder: String
) {
    fun ayahAudioUrl(surahNumber: Int, ayahNumber: Int): String {
        // Both numbers are zero-padded to three digits, so surah 2, ayah 255 gives the file name
        // 002255.mp3.
        val s = surahNumber.toString().padStart(3, '0')
        val a = ayahNumber.toString().padStart(3, '0')
        return System.getProperty("quran.audio.baseUrl", "https://everyayah.com/data/") + "$everyAyahFolder/$s$a.mp3"
    }
}
