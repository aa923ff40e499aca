/*
 * Gets one day's six prayer times for a mosque slug, from a per-slug JSON file cache or from the
 * mosque's web page. getTimesForDate runs on the IO dispatcher and uses the cache while it is
 * under seven days old. Otherwise it fetches the page, cuts out the object after the confData
 * marker and caches it, falling back to the old cache if that fails. extractDayTimes then prefers
 * the month calendar row, else times plus shuruq.
 */
package com.example.domain.prayer

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Fetches and caches daily prayer times from a Mawaqit mosque page.
 *
 * Mawaqit pages embed a `confData = {...}` JS object containing:
 *   - `calendar`: 12 months × day → 6 time strings [Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha]
 *   - `shuruq`:   Sunrise time string
 *   - `times`:    5 non-sunrise prayers [Fajr, Dhuhr, Asr, Maghrib, Isha]
 *
 * Cache layout (fixed filename so failed fetches can fall back to stale data):
 *   filesDir/mawaqit_cache/{slug}.json
 */
class MawaqitMosqueRepository(private val context: Context) {

    /**
     * Shared by all fetches; a connect stalled past 10 seconds or a read past 15 throws, which
     * fetchAndCacheConfData turns into null.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val cacheDir: File by lazy {
        File(context.filesDir, "mawaqit_cache").also { it.mkdirs() }
    }

    /**
     * Returns six time strings ["h:mm"] — [Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha]
     * for a specific day, or null if data is unavailable.
     *
     * @param month1Based 1 = January … 12 = December
     * @param dayOfMonth  matches the 1-based day index used in the mosque calendar
     */
    suspend fun getTimesForDate(slug: String, month1Based: Int, dayOfMonth: Int): List<String>? =
        withContext(Dispatchers.IO) {
            val cacheFile = File(cacheDir, "$slug.json")
            val cached = readCachedJson(cacheFile)

            // Seven days is 604,800,000 ms, so a file written eight days ago counts as stale and
            // triggers a fetch.
            val isFresh = cached != null &&
                (System.currentTimeMillis() - cacheFile.lastModified()) < 7L * 24 * 60 * 60 * 1000

            // A failed fetch returns null, so stale cache is used; with no cache either, the
            // result is null.
            val confObj = if (isFresh) cached
            else fetchAndCacheConfData(slug, cacheFile) ?: cached

            confObj?.let { extractDayTimes(it, month1Based, dayOfMonth) }
        }

    private fun readCachedJson(file: File): JSONObject? {
        if (!file.exists()) return null
        // A corrupt or partly written file yields null, as if no cache existed.
        return runCatching { JSONObject(file.readText()) }.getOrNull()
    }

    private fun fetchAndCacheConfData(slug: String, cacheFile: File): JSONObject? {
        return runCatching {
            val request = Request.Builder()
                .url(System.getProperty("mawaqit.baseUrl", "https://mawaqit.net/") + "ar/masjid/$slug")
                .header("User-Agent", "Mozilla/5.0 (Android) RafiqAlSalah/1.0")
                .build()
            client.newCall(request).execute().use { resp ->
                if (!resp.isSuccessful) return null
                val html = resp.body?.string() ?: return null
                val jsonStr = extractConfDataJson(html) ?: return null
                val obj = JSONObject(jsonStr)
                // Reached only after the text parsed as JSON, so unparsable text is not written to
                // the cache.
                cacheFile.writeText(jsonStr)
                obj
            }
        }.getOrNull()
    }

    /**
     * Brace-balancing extractor for the first `{...}` object after the `confData` marker.
     * Handles nested objects/arrays and string literals with escape sequences.
     */
    private fun extractConfDataJson(html: String): String? {
        val marker = "confData"
        // Only the first occurrence counts; the object starts at the first brace after it.
        val markerIdx = html.indexOf(marker, 0)
        if (markerIdx < 0) return null

        val openBrace = html.indexOf('{', markerIdx)
        if (openBrace < 0) return null

        var depth = 0
        var inString = false
        var escaped = false
        var end = -1

        var i = openBrace
        while (i < html.length) {
            val c = html[i]
            when {
                // The character after a backslash inside a string is skipped, so an escaped quote
                // does not end the string.
                escaped -> escaped = false
                c == '\\' && inString -> escaped = true
                c == '"' -> inString = !inString
                // Braces inside strings are ignored; depth counts only structural braces, and the
                // brace that returns it to zero ends the scan.
                !inString -> when (c) {
                    '{' -> depth++
                    '}' -> { depth--; if (depth == 0) { end = i; break } }
                }
            }
            i++
        }

        // Unbalanced braces leave end at -1 and give null; otherwise the slice keeps both outer
        // braces.
        return if (end < 0) null else html.substring(openBrace, end + 1)
    }

    /**
     * Builds the 6-element time list [Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha].
     *
     * Priority:
     *  1. `calendar[month][day]` — provides all 6 times in one array
     *  2. `times` + `shuruq`     — 5 mosque times + separate sunrise field
     */
    private fun extractDayTimes(confData: JSONObject, month1Based: Int, dayOfMonth: Int): List<String>? {
        // 1) Full 6-element calendar row
        val calArr = confData.optJSONArray("calendar")
        if (calArr != null && calArr.length() == 12) {
            // Out-of-range months are clamped, so 0 reads January and 13 reads December.
            val monthObj = calArr.optJSONObject((month1Based - 1).coerceIn(0, 11))
            // Days are keyed as strings, e.g. day 5 looks up key "5".
            val row = monthObj?.optJSONArray(dayOfMonth.toString())
            if (row != null && row.length() >= 6) {
                val t = (0 until 6).map { row.optString(it).trim() }
                // Each entry must be h:mm or hh:mm, e.g. 5:07 passes; any blank or odd entry falls
                // through to step 2.
                if (t.all { it.matches(Regex("\\d{1,2}:\\d{2}")) }) return t
            }
        }

        // 2) Constant `times` + separate sunrise
        val timesArr = confData.optJSONArray("times")
        val shuruq   = confData.optString("shuruq", "").trim()
        // Needs at least five times and a valid shuruq; entries past the fifth are ignored.
        if (timesArr != null && timesArr.length() >= 5 && shuruq.matches(Regex("\\d{1,2}:\\d{2}"))) {
            // times order: [Fajr, Dhuhr, Asr, Maghrib, Isha]
            listOf(
                timesArr.optString(0).trim(),   // Fajr
                shuruq,                          // Sunrise
                timesArr.optString(1).trim(),   // Dhuhr
                timesArr.optString(2).trim(),   // Asr
                timesArr.optString(3).trim(),   // Maghrib
                timesArr.optString(4).trim(),   // Isha
            ).takeIf { it.all { s -> s.matches(Regex("\\d{1,2}:\\d{2}")) } }?.let { return it }
        }

        return null
    }
}
