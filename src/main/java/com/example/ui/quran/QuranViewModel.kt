/*
 * Drives a Quran screen by merging stored preferences, the surah catalog and the selected
 * reciter's downloaded surahs into one QuranUiState flow, while forwarding playback commands to a
 * QuranAudioPlayer whose state is exposed unchanged. Preference changes enter only through the
 * init collector, which hands the reciter to the player, reloads that reciter's downloads off the
 * main thread and recomputes the visible list. Search, filter, download and delete paths each
 * rebuild filteredSurahs inside the same state update that changes its inputs. Surah text loading
 * and offline downloads run in viewModelScope and write their loading, error, progress and message
 * fields back into that state.
 */
package com.example.ui.quran

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.prefs.UserPreferencesRepository
import com.example.data.quran.AudioPlaybackState
import com.example.data.quran.DownloadProgress
import com.example.data.quran.QuranAudioPlayer
import com.example.data.quran.QuranCatalog
import com.example.data.quran.QuranRepository
import com.example.data.quran.Reciter
import com.example.data.quran.RevelationType
import com.example.data.quran.SurahMeta
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class QuranViewModel(
    application: Application,
    private val prefsRepo: UserPreferencesRepository
) : AndroidViewModel(application) {

    private val repository = QuranRepository(application)
    /**
     * The player reports a surah and ayah through this callback, and it is saved as the last-read
     * position; launching in viewModelScope means saves stop once the view model is cleared.
     */
    private val audioPlayer = QuranAudioPlayer(repository) { surah, ayah ->
        viewModelScope.launch {
            prefsRepo.saveLastRead(surah, ayah)
        }
    }

    val playbackState: StateFlow<AudioPlaybackState> = audioPlayer.state

    private val _uiState = MutableStateFlow(QuranUiState())
    val uiState: StateFlow<QuranUiState> = _uiState.asStateFlow()

    private var downloadJob: Job? = null

    init {
        viewModelScope.launch {
            // Runs for the view model's whole life. filterSurahs reads only its argument, not
            // _uiState, so it gets a copy that already holds the new reciter and downloads;
            // passing the old state would apply the DOWNLOADED filter to the previous reciter's
            // set.
            prefsRepo.preferencesFlow.collect { prefs ->
                val reciter = QuranCatalog.findReciter(prefs.selectedReciterId)
                audioPlayer.setReciter(reciter)
                val downloads = withContext(Dispatchers.IO) {
                    repository.getDownloadedSurahsForReciter(reciter.id)
                }
                _uiState.update { state ->
                    state.copy(
                        selectedReciter = reciter,
                        fontSizeSp = prefs.quranFontSizeSp,
                        lastReadSurah = prefs.lastReadSurah,
                        lastReadAyah = prefs.lastReadAyah,
                        downloadedSurahsForReciter = downloads
                    ).copy(
                        filteredSurahs = filterSurahs(state.copy(
                            selectedReciter = reciter,
                            downloadedSurahsForReciter = downloads,
                            fontSizeSp = prefs.quranFontSizeSp
                        ))
                    )
                }
            }
        }
    }

    /**
     * The query is stored untrimmed and trimmed only inside filterSurahs, so " 2 " shows surah 2
     * while the field keeps its spaces.
     */
    fun updateSearchQuery(query: String) {
        _uiState.update { state ->
            state.copy(searchQuery = query).copy(
                filteredSurahs = filterSurahs(state.copy(searchQuery = query))
            )
        }
    }

    fun selectFilter(filter: SurahFilter) {
        _uiState.update { state ->
            state.copy(selectedFilter = filter).copy(
                filteredSurahs = filterSurahs(state.copy(selectedFilter = filter))
            )
        }
    }

    /**
     * Keeps catalog order. A non-empty query matches a substring of the Arabic name or the exact
     * number: "1" matches surah 1 by number but not surah 10 or 114. A query that is blank after
     * trimming matches every surah.
     */
    private fun filterSurahs(state: QuranUiState): List<SurahMeta> {
        val query = state.searchQuery.trim()
        return QuranCatalog.surahs.filter { surah ->
            val matchesFilter = when (state.selectedFilter) {
                SurahFilter.ALL -> true
                SurahFilter.MECCAN -> surah.revelationType == RevelationType.MECCAN
                SurahFilter.MEDINAN -> surah.revelationType == RevelationType.MEDINAN
                // Correct only while downloadedSurahsForReciter belongs to the selected reciter,
                // which the init collector and the download and delete paths keep refreshing.
                SurahFilter.DOWNLOADED -> surah.number in state.downloadedSurahsForReciter
            }
            val matchesSearch = query.isEmpty() ||
                surah.nameAr.contains(query) ||
                surah.number.toString() == query
            matchesFilter && matchesSearch
        }
    }

    fun openSurah(surahNumber: Int, rememberAyah: Int = 1) {
        // Set synchronously before the coroutine starts, so the UI shows loading and the opened
        // number at once.
        _uiState.update { it.copy(isLoadingSurah = true, surahLoadError = null, openedSurahNumber = surahNumber) }
        viewModelScope.launch {
            // Saved before the fetch, so the position is recorded even when loading the text
            // fails.
            prefsRepo.saveLastRead(surahNumber, rememberAyah)
            repository.getSurahContent(surahNumber)
                .onSuccess { content ->
                    _uiState.update {
                        // A fetch that ends after another surah was opened, or after closing,
                        // leaves the state alone.
                        if (it.openedSurahNumber != surahNumber) return@update it
                        it.copy(
                            isLoadingSurah = false,
                            surahContent = content,
                            surahLoadError = null
                        )
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        if (it.openedSurahNumber != surahNumber) return@update it
                        // Clears any previously loaded content; when the exception has no message,
                        // a fixed Arabic fallback text is shown.
                        it.copy(
                            isLoadingSurah = false,
                            surahContent = null,
                            surahLoadError = e.message ?: "تعذر تحميل نص السورة. تأكد من الاتصال بالإنترنت."
                        )
                    }
                }
        }
    }

    fun closeSurah() {
        _uiState.update { it.copy(openedSurahNumber = null, surahContent = null, surahLoadError = null) }
    }

    /**
     * Only persists the value; uiState picks it up when the preferences flow emits to the init
     * collector.
     */
    fun setFontSize(sizeSp: Int) {
        viewModelScope.launch {
            prefsRepo.setQuranFontSize(sizeSp)
        }
    }

    /**
     * The player and the download list switch to the new reciter only once the init collector
     * receives the saved id.
     */
    fun selectReciter(reciter: Reciter) {
        viewModelScope.launch {
            prefsRepo.setSelectedReciter(reciter.id)
        }
    }

    fun playFromAyah(surahNumber: Int, ayahNumber: Int) {
        audioPlayer.playSurahFrom(surahNumber, ayahNumber, _uiState.value.selectedReciter)
    }

    /**
     * The default is read at call time, so it is null when no surah is open, and that null is
     * passed on to the player as is.
     */
    fun togglePlayPause(surahNumber: Int? = _uiState.value.openedSurahNumber) {
        audioPlayer.togglePlayPause(surahNumber)
    }

    fun stopPlayback() = audioPlayer.stop()

    fun nextAyah() = audioPlayer.nextAyah()

    fun previousAyah() = audioPlayer.previousAyah()

    fun cycleRepeatMode() = audioPlayer.cycleRepeatMode()

    fun clearAudioError() = audioPlayer.clearError()

    fun saveBookmarkAyah(surahNumber: Int, ayahNumber: Int) {
        viewModelScope.launch {
            prefsRepo.saveLastRead(surahNumber, ayahNumber)
        }
    }

    fun downloadSurahOffline(surahNumber: Int) {
        // Allows one download at a time; a call made while a download is active is dropped without
        // any message.
        if (downloadJob?.isActive == true) return
        // Captured at call time, so the running download and the refresh that follows it both use
        // this reciter.
        val reciter = _uiState.value.selectedReciter
        val ayahCount = QuranCatalog.findSurahMeta(surahNumber).ayahCount

        // Progress starts at zero before the first callback, so a surah with 7 ayahs shows 0 of 7
        // right away.
        _uiState.update {
            it.copy(
                downloadProgress = DownloadProgress(
                    surahNumber = surahNumber,
                    reciterId = reciter.id,
                    completedAyahs = 0,
                    totalAyahs = ayahCount
                ),
                downloadMessage = null
            )
        }

        downloadJob = viewModelScope.launch {
            val result = repository.downloadSurahOffline(reciter, surahNumber) { progress ->
                _uiState.update { it.copy(downloadProgress = progress) }
            }
            // Reloaded whether or not the download succeeded, so the DOWNLOADED filter matches
            // what is actually on disk.
            val downloads = withContext(Dispatchers.IO) {
                repository.getDownloadedSurahsForReciter(reciter.id)
            }
            _uiState.update { state ->
                val message = if (result.isSuccess) {
                    "تم تحميل سورة ${QuranCatalog.findSurahMeta(surahNumber).nameAr} للاستماع دون إنترنت"
                } else {
                    "تعذر إكمال التحميل. تحقق من الاتصال بالإنترنت."
                }
                // Setting downloadProgress back to null ends the progress indicator, and the
                // result message is shown in its place. The set is kept only while its reciter is
                // still the selected one.
                val current = if (state.selectedReciter.id == reciter.id) downloads else state.downloadedSurahsForReciter
                state.copy(
                    downloadProgress = null,
                    downloadedSurahsForReciter = current,
                    downloadMessage = message
                ).copy(
                    filteredSurahs = filterSurahs(state.copy(downloadedSurahsForReciter = current))
                )
            }
        }
    }

    fun deleteOfflineSurah(surahNumber: Int) {
        val reciter = _uiState.value.selectedReciter
        viewModelScope.launch {
            // Deleting has no progress or job guard; the download list is re-read afterward so the
            // filter and the list reflect the removal.
            repository.deleteOfflineSurah(reciter.id, surahNumber)
            val downloads = withContext(Dispatchers.IO) {
                repository.getDownloadedSurahsForReciter(reciter.id)
            }
            _uiState.update { state ->
                val current = if (state.selectedReciter.id == reciter.id) downloads else state.downloadedSurahsForReciter
                state.copy(
                    downloadedSurahsForReciter = current,
                    downloadMessage = "تم حذف الملفات الصوتية المحمّلة للسورة"
                ).copy(
                    filteredSurahs = filterSurahs(state.copy(downloadedSurahsForReciter = current))
                )
            }
        }
    }

    fun clearDownloadMessage() {
        _uiState.update { it.copy(downloadMessage = null) }
    }

    override fun onCleared() {
        // Releases the player before the base cleanup runs.
        audioPlayer.releasePlayer()
        super.onCleared()
    }
}
