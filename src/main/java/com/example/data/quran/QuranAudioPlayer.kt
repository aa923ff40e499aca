/*
 * Plays Quran recitation one ayah at a time through a single MediaPlayer and publishes progress as
 * a StateFlow of AudioPlaybackState. Every public action funnels into playAyah. It releases the
 * old player, marks the state as loading and calls onAyahStarted, then prepares a new player from
 * a downloaded file or a streaming URL. The player's listeners drive the rest: completion calls
 * handleAyahCompleted, which uses the repeat mode to pick the next ayah, so playback continues
 * with no outside calls. Only one player exists at a time, and stop and releasePlayer clear it.
 */
package com.example.data.quran

import android.media.AudioAttributes
import android.media.MediaPlayer
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class QuranAudioPlayer(
    private val repository: QuranRepository,
    private val onAyahStarted: (surahNumber: Int, ayahNumber: Int) -> Unit
) {
    /**
     * Replaced on every playAyah call and set to null by releasePlayer; pause and resume act on
     * this instance directly.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val _state = MutableStateFlow(AudioPlaybackState())
    val state: StateFlow<AudioPlaybackState> = _state.asStateFlow()

    /**
     * Restarts the current ayah with a different reciter only if audio was playing; the same
     * reciter is a no-op, and a paused or idle player keeps its position and uses the new reciter
     * on the next play.
     */
    fun setReciter(reciter: Reciter) {
        if (reciter.id == _state.value.reciter.id) return
        val wasPlaying = _state.value.isPlaying
        val surah = _state.value.surahNumber
        val ayah = _state.value.currentAyah
        _state.update { it.copy(reciter = reciter) }
        if (wasPlaying && surah != null) {
            playAyah(surah, ayah, reciter)
        }
    }

    fun cycleRepeatMode() {
        // The new mode takes effect when the current ayah finishes, because handleAyahCompleted
        // reads it at that moment.
        _state.update { current ->
            val next = when (current.repeatMode) {
                RepeatMode.NONE -> RepeatMode.AYAH
                RepeatMode.AYAH -> RepeatMode.SURAH
                RepeatMode.SURAH -> RepeatMode.NONE
            }
            current.copy(repeatMode = next)
        }
    }

    fun playSurahFrom(surahNumber: Int, startAyah: Int = 1, reciter: Reciter = _state.value.reciter) {
        playAyah(surahNumber, startAyah, reciter)
    }

    fun togglePlayPause(fallbackSurahNumber: Int? = null) {
        val cur = _state.value
        val player = mediaPlayer
        // Checked in order: pause if playing, resume if paused, replay the remembered ayah, or
        // else start the fallback surah at ayah 1; with none of these it does nothing.
        when {
            cur.isPlaying && player != null -> {
                runCatching { player.pause() }
                _state.update { it.copy(isPlaying = false, isPaused = true) }
            }
            cur.isPaused && player != null -> {
                runCatching { player.start() }
                _state.update { it.copy(isPlaying = true, isPaused = false, errorMessage = null) }
            }
            cur.surahNumber != null -> {
                playAyah(cur.surahNumber, cur.currentAyah, cur.reciter)
            }
            fallbackSurahNumber != null -> {
                playAyah(fallbackSurahNumber, 1, cur.reciter)
            }
        }
    }

    fun nextAyah() {
        val cur = _state.value
        val surah = cur.surahNumber ?: return
        val total = QuranCatalog.findSurahMeta(surah).ayahCount
        if (cur.currentAyah < total) {
            playAyah(surah, cur.currentAyah + 1, cur.reciter)
        } else if (cur.repeatMode == RepeatMode.SURAH) {
            playAyah(surah, 1, cur.reciter)
        }
    }

    fun previousAyah() {
        val cur = _state.value
        val surah = cur.surahNumber ?: return
        // At ayah 1 there is no wrap to the end of the surah.
        if (cur.currentAyah > 1) {
            playAyah(surah, cur.currentAyah - 1, cur.reciter)
        }
    }

    fun stop() {
        releasePlayer()
        // Clearing surahNumber makes handleAyahCompleted return early and makes togglePlayPause
        // rely on its fallback argument.
        _state.update {
            it.copy(
                surahNumber = null,
                isPlaying = false,
                isPaused = false,
                isLoading = false,
                errorMessage = null
            )
        }
    }

    fun clearError() {
        _state.update { it.copy(errorMessage = null) }
    }

    private fun playAyah(surahNumber: Int, ayahNumber: Int, reciter: Reciter) {
        val meta = QuranCatalog.findSurahMeta(surahNumber)
        // Out-of-range requests are clamped: in a 7-ayah surah, ayah 0 becomes 1 and ayah 10
        // becomes 7.
        val clampedAyah = ayahNumber.coerceIn(1, meta.ayahCount)
        // Releasing first keeps a single MediaPlayer alive, so an old player cannot keep sounding
        // alongside the new one.
        releasePlayer()

        _state.update {
            it.copy(
                surahNumber = surahNumber,
                surahName = meta.nameAr,
                currentAyah = clampedAyah,
                totalAyahs = meta.ayahCount,
                isPlaying = false,
                isPaused = false,
                isLoading = true,
                reciter = reciter,
                errorMessage = null
            )
        }
        onAyahStarted(surahNumber, clampedAyah)

        // Prefer a downloaded, non-empty local file; otherwise stream from the reciter's URL.
        val localFile = repository.getLocalAyahAudioFile(reciter.id, surahNumber, clampedAyah)
        val dataSource = when {
            // A zero-length file, such as one left by an interrupted download, is treated as
            // missing.
            localFile.exists() && localFile.length() > 0L -> localFile.absolutePath
            else -> reciter.ayahAudioUrl(surahNumber, clampedAyah)
        }

        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            // isPlaying becomes true only here, after asynchronous preparation; until then
            // isLoading covers the gap.
            setOnPreparedListener { mp ->
                mp.start()
                _state.update { it.copy(isPlaying = true, isPaused = false, isLoading = false) }
            }
            setOnCompletionListener { handleAyahCompleted() }
            setOnErrorListener { _, _, _ ->
                _state.update {
                    it.copy(
                        isPlaying = false,
                        isPaused = false,
                        isLoading = false,
                        errorMessage = "تعذر تشغيل التلاوة. تأكد من الاتصال بالإنترنت أو حمّل السورة للاستماع دون إنترنت."
                    )
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and advance to the next ayah.
                true
            }
        }

        // setDataSource can throw on a bad path or URL; the failure goes into errorMessage instead
        // of propagating.
        runCatching {
            mediaPlayer?.setDataSource(dataSource)
            mediaPlayer?.prepareAsync()
        }.onFailure {
            _state.update {
                it.copy(
                    isPlaying = false,
                    isLoading = false,
                    errorMessage = "تعذر تحميل ملف الصوت للآية."
                )
            }
        }
    }

    private fun handleAyahCompleted() {
        val cur = _state.value
        val surah = cur.surahNumber ?: return
        when (cur.repeatMode) {
            RepeatMode.NONE -> {
                if (cur.currentAyah < cur.totalAyahs) {
                    playAyah(surah, cur.currentAyah + 1, cur.reciter)
                } else {
                    // surahNumber and currentAyah stay set, so a later togglePlayPause replays the
                    // final ayah.
                    _state.update { it.copy(isPlaying = false, isPaused = false) }
                }
            }
            RepeatMode.AYAH -> playAyah(surah, cur.currentAyah, cur.reciter)
            RepeatMode.SURAH -> {
                if (cur.currentAyah < cur.totalAyahs) {
                    playAyah(surah, cur.currentAyah + 1, cur.reciter)
                } else {
                    playAyah(surah, 1, cur.reciter)
                }
            }
        }
    }

    /**
     * Errors from stop, reset or release are swallowed, so the reference is always cleared.
     */
    fun releasePlayer() {
        mediaPlayer?.let {
            runCatching {
                if (it.isPlaying) it.stop()
                it.reset()
                it.release()
            }
        }
        mediaPlayer = null
    }
}
