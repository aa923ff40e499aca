/*
 * Serves surah text and per-ayah audio, keeping both under the app's private files directory.
 * getSurahContent tries a JSON cache first, then the remote API (writing the cache on success),
 * then the surahs bundled in QuranCatalog. downloadSurahOffline first makes sure the text loads,
 * then fetches each missing ayah MP3 through the shared OkHttp client into
 * reciterId/surah_N/ayah_M.mp3. getLocalAyahAudioFile, isSurahAudioDownloaded and
 * deleteOfflineSurah rebuild that same path layout, so all of them must change together.
 */
package com.example.data.quran

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/** Fetches Surah text from AlQuran Cloud and downloads per-ayah MP3 for offline use. */
class QuranRepository(private val context: Context) {

    private val moshi: Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    /**
     * One client serves both the Retrofit API and the raw audio downloads, so both share the 15 s
     * connect and 25 s read limits.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(15L, TimeUnit.SECONDS)
        .readTimeout(25L, TimeUnit.SECONDS)
        .build()

    private val api: AlQuranApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("quran.text.baseUrl", "https://api.alquran.cloud/"))
        .client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(AlQuranApiService::class.java)

    /**
     * The explicit parameterized type is needed because List's element type is erased at runtime;
     * this adapter both writes and reads the text cache.
     */
    private val ayahListAdapter: JsonAdapter<List<AyahItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AyahItem::class.java))

    /**
     * The directory is created on first access rather than when the repository is constructed.
     */
    private val textCacheDir: File by lazy {
        File(context.filesDir, "quran_text_cache").apply { mkdirs() }
    }

    private val audioCacheDir: File by lazy {
        File(context.filesDir, "quran_audio_cache").apply { mkdirs() }
    }

    fun getLocalAyahAudioFile(reciterId: String, surahNumber: Int, ayahNumber: Int): File =
        File(File(audioCacheDir, "${reciterId}/surah_$surahNumber"), "ayah_$ayahNumber.mp3")

    /**
     * A surah counts as downloaded only when every ayah 1..ayahCount has a non-empty file; with 7
     * ayahs, a zero-byte ayah_7.mp3 makes this false.
     */
    fun isSurahAudioDownloaded(reciterId: String, surahNumber: Int): Boolean {
        val meta = QuranCatalog.findSurahMeta(surahNumber)
        val dir = File(audioCacheDir, "${reciterId}/surah_$surahNumber")
        if (!dir.exists()) return false
        for (ayah in 1..meta.ayahCount) {
            val f = File(dir, "ayah_$ayah.mp3")
            if (!f.exists() || f.length() == 0L) return false
        }
        return true
    }

    /**
     * Runs per-ayah file checks for every surah in the catalog on the caller's thread.
     */
    fun getDownloadedSurahsForReciter(reciterId: String): Set<Int> =
        QuranCatalog.surahs
            .filter { isSurahAudioDownloaded(reciterId, it.number) }
            .map { it.number }
            .toSet()

    suspend fun getSurahContent(surahNumber: Int): Result<SurahContent> = withContext(Dispatchers.IO) {
        val meta = QuranCatalog.findSurahMeta(surahNumber)
        val cacheFile = File(textCacheDir, "surah_$surahNumber.json")
        if (cacheFile.exists()) {
            // An unparsable cache becomes null through runCatching, and an empty list is also
            // rejected, so both cases fall through to the network.
            val cached = runCatching { ayahListAdapter.fromJson(cacheFile.readText()) }.getOrNull()
            if (!cached.isNullOrEmpty()) {
                return@withContext Result.success(SurahContent(meta, cached, fromCacheOrBundled = true))
            }
        }

        val networkResult = runCatching {
            val dtoAyahs = api.getSurahUthmani(surahNumber).data?.ayahs
                ?: error("Empty Surah response")
            // Only the first ayah of surahs other than 1 and 9 is stripped, so surah 2's first
            // ayah loses a leading prefix while surah 1's is kept intact.
            val ayahs = dtoAyahs.mapIndexed { index, ayah ->
                val text = if (index == 0 && surahNumber != 1 && surahNumber != 9) {
                    stripLeadingBasmalah(ayah.text)
                } else {
                    ayah.text.trim()
                }
                AyahItem(ayah.numberInSurah, text)
            }
            // The cache write sits inside runCatching, so if it fails, a successful fetch is
            // treated as a failure and the bundled fallback is tried.
            cacheFile.writeText(ayahListAdapter.toJson(ayahs))
            SurahContent(meta, ayahs, fromCacheOrBundled = false)
        }
        if (networkResult.isSuccess) return@withContext networkResult

        // Fall back to the Surahs bundled with the app when the network fails
        val bundled = QuranCatalog.bundledSurahs[surahNumber]
        if (bundled != null) {
            return@withContext Result.success(SurahContent(meta, bundled, fromCacheOrBundled = true))
        }
        // With no bundled copy, the network exception is returned; the IllegalStateException only
        // covers a failure that carries no exception.
        Result.failure(networkResult.exceptionOrNull() ?: IllegalStateException("تعذر تحميل السورة"))
    }

    suspend fun downloadSurahOffline(
        reciter: Reciter,
        surahNumber: Int,
        onProgress: (DownloadProgress) -> Unit,
    ): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // A text failure aborts before any audio is fetched; the returned content is unused,
            // and the call is kept for its caching side effect.
            getSurahContent(surahNumber).getOrThrow()
            val meta = QuranCatalog.findSurahMeta(surahNumber)
            val surahDir = File(audioCacheDir, "${reciter.id}/surah_$surahNumber").apply { mkdirs() }
            for (ayah in 1..meta.ayahCount) {
                val dest = File(surahDir, "ayah_$ayah.mp3")
                // Non-empty files are skipped so a retry resumes, yet progress is still reported
                // for them, running 1/7 through 7/7 for a 7-ayah surah.
                if (!dest.exists() || dest.length() == 0L) {
                    val url = reciter.ayahAudioUrl(surahNumber, ayah)
                    val request = Request.Builder().url(url).build()
                    // use closes the response; a non-2xx status or missing body throws, ending the
                    // loop with a failure while ayahs already written stay on disk.
                    okHttpClient.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) error("HTTP ${response.code}")
                        val body = response.body?.bytes() ?: error("Empty audio body")
                        dest.writeBytes(body)
                    }
                }
                onProgress(DownloadProgress(surahNumber, reciter.id, ayah, meta.ayahCount))
            }
        }
    }

    suspend fun deleteOfflineSurah(reciterId: String, surahNumber: Int) = withContext(Dispatchers.IO) {
        val dir = File(audioCacheDir, "${reciterId}/surah_$surahNumber")
        if (dir.exists()) dir.deleteRecursively()
    }

    /**
     * Prefixes are tried in order; a match that leaves nothing is ignored, so an ayah that is only
     * the prefix is returned whole, trimmed.
     */
    private fun stripLeadingBasmalah(raw: String): String {
        val trimmed = raw.trim()
        val prefixes = listOf(
            "بِسْمِ ٱللَّهِ ٱلرَّحْمَٰنِ ٱلرَّحِيمِ",
            "بِسْمِ اللَّهِ الرَّحْمَٰنِ الرَّحِيمِ",
            "بسم الله الرحمن الرحيم",
        )
        for (prefix in prefixes) {
            if (trimmed.startsWith(prefix)) {
                val rest = trimmed.removePrefix(prefix).trim()
                if (rest.isNotEmpty()) return rest
            }
        }
        return trimmed
    }
}
