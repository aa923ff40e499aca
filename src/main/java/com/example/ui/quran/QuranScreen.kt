/*
 * Draws the Quran section from QuranViewModel's two flows: uiState for the surah list and the
 * reader, playbackState for the recitation sheet docked at the bottom. With no surah open the
 * screen shows the list (resume card, reciter choice, search, filter chips, download message and
 * progress, then the surah rows); with one open it shows the reader, whose ayahs follow the stored
 * font size and light up while they are recited. Every action goes to the view model; the screen
 * itself keeps only the reader's start ayah, the ayah whose options are open and whether the
 * reciter list is expanded. Opening the last-read surah passes its stored ayah to openSurah, so
 * opening it does not move the last-read mark back to ayah 1.
 */
package com.example.ui.quran

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.BookmarkAdd
import androidx.compose.material.icons.rounded.ExpandLess
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.quran.AudioPlaybackState
import com.example.data.quran.AyahItem
import com.example.data.quran.QuranCatalog
import com.example.data.quran.SurahMeta
import com.example.ui.components.MushafOrnamentalBox
import com.example.ui.components.RubElHizbNumberBadge
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors

/** Bounds of the reader's font-size control, in sp; each tap moves the size by two. */
private const val MIN_FONT_SP = 18
/**
 * Each tap of the reader's size buttons moves the size by two, and a button is disabled once its
 * bound is reached. For example, at 38 the plus button sends 40; then 40 < 40 is false, so plus is
 * disabled while minus stays enabled.
 */
private const val MAX_FONT_SP = 40

/**
 * The Quran section: the surah list or the opened surah's reader, with the recitation sheet under
 * it while playback is active.
 */
@Composable
fun QuranScreen(
    viewModel: QuranViewModel,
    modifier: Modifier = Modifier
) {
    // Both flows are collected only while the lifecycle is at least STARTED. Reading them through
    // `by` makes this function recompose whenever either state emits a new value.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Playback is a separate flow from uiState, so the sheet and the reader's highlight can change
    // without any change to the list or reader state.
    val playback by viewModel.playbackState.collectAsStateWithLifecycle()
    // The ayah the reader scrolls to once the opened surah's text arrives.
    var startAyah by rememberSaveable { mutableIntStateOf(1) }
    // The last-read surah opens at its stored ayah, every other surah at ayah 1; openSurah saves
    // the ayah it is given as the new last-read position.
    val openSurah: (Int) -> Unit = { number ->
        val ayah = if (number == uiState.lastReadSurah) uiState.lastReadAyah else 1
        startAyah = ayah
        viewModel.openSurah(number, ayah)
    }

    // The pane Box takes weight 1f, so the sheet below gets its own measured height. The sheet
    // pushes the pane up instead of covering its last rows.
    Column(modifier = modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Copying the number into a local val lets the else branch pass it on as a non-null
            // Int. The choice between the list and the reader is made only from this field, so
            // back and close take effect once the view model clears it.
            val opened = uiState.openedSurahNumber
            if (opened == null) {
                // The list gets the openSurah lambda rather than the view model's method. This way
                // the resume card and every surah row follow the same start-ayah rule.
                SurahListPane(uiState = uiState, viewModel = viewModel, onOpenSurah = openSurah)
            } else {
                // The reader gets startAyah as a plain value. Its own effect decides when to
                // scroll there, because the text may not have loaded yet.
                SurahReaderPane(
                    surahNumber = opened,
                    uiState = uiState,
                    playback = playback,
                    startAyah = startAyah,
                    viewModel = viewModel
                )
            }
        }
        // An error ends playback (isActive turns false), so the sheet also stays while an error
        // is waiting to be closed.
        if (playback.isActive || playback.errorMessage != null) {
            // The sheet receives the whole playback state, and each of its controls calls straight
            // into the view model. Nothing here changes local state.
            QuranAudioSheet(
                state = playback,
                onTogglePlayPause = { viewModel.togglePlayPause() },
                onPreviousAyah = viewModel::previousAyah,
                onNextAyah = viewModel::nextAyah,
                onStop = viewModel::stopPlayback,
                onCycleRepeatMode = viewModel::cycleRepeatMode,
                onDismissError = viewModel::clearAudioError
            )
        }
    }
}

/** The surah list with its header items; rows open the reader through [onOpenSurah]. */
@Composable
private fun SurahListPane(
    uiState: QuranUiState,
    viewModel: QuranViewModel,
    onOpenSurah: (Int) -> Unit
) {
    // The extended theme colors come from a CompositionLocal, so the gold and card colors follow
    // the current theme.
    val ext = LocalExtendedColors.current
    // The flag belongs to this pane. When the reader replaces the list, it leaves composition and
    // is discarded, so the reciter list is collapsed again when the surah list comes back.
    var showReciters by rememberSaveable { mutableStateOf(false) }

    // Every item has a stable key, so Compose keeps each row's state when optional items above it
    // appear or vanish. Those optional items are the reciter rows, the download message, and the
    // download progress.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .testTag("quran_surah_list"),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // 1. Resume from the last-read surah and ayah
        item(key = "resume") {
            // The card takes the surah name from the catalog and the ayah number from the ui
            // state. A tap goes through onOpenSurah with lastReadSurah, so the reader opens at
            // lastReadAyah.
            val lastMeta = QuranCatalog.findSurahMeta(uiState.lastReadSurah)
            // clip comes before clickable, so the press ripple stays inside the rounded corners.
            MushafOrnamentalBox(
                borderColor = ext.goldAccent,
                backgroundColor = ext.goldContainer,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .clickable { onOpenSurah(uiState.lastReadSurah) }
                    .testTag("quran_resume_card")
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 14.dp)
                ) {
                    Text(
                        text = "متابعة القراءة",
                        color = ext.onGoldContainer.copy(alpha = 0.82f),
                        style = MaterialTheme.typography.labelMedium
                    )
                    // The title joins the stored last-read surah name with the stored ayah number.
                    // It updates whenever the view model saves a new last-read position.
                    Text(
                        text = "سورة ${lastMeta.nameAr} — الآية ${uiState.lastReadAyah}",
                        color = ext.onGoldContainer,
                        style = MaterialTheme.typography.titleMedium.copy(fontFamily = AmiriFontFamily)
                    )
                }
            }
        }

        // 2. Reciter choice: the selected reciter, expanding into the full list
        item(key = "reciter") {
            // A tap on the card only flips the local showReciters flag; no view model call is
            // made. clip again comes before clickable so the ripple follows the shape.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = ext.cardElevated,
                border = BorderStroke(1.dp, ext.softBorder),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { showReciters = !showReciters }
                    .testTag("quran_reciter_picker")
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = "القارئ",
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        // The card shows the selected reciter's name and style from uiState, so it
                        // changes as soon as selectReciter is reflected back in the state.
                        Text(
                            text = "${uiState.selectedReciter.nameAr} · ${uiState.selectedReciter.styleAr}",
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                    // The arrow tracks the same flag that inserts or removes the reciter rows
                    // below.
                    Icon(
                        imageVector = if (showReciters) Icons.Rounded.ExpandLess else Icons.Rounded.ExpandMore,
                        contentDescription = "اختيار القارئ"
                    )
                }
            }
        }
        // The reciters are separate list items rather than children of the card, so each gets its
        // own key. The "reciter_" prefix keeps those keys apart from the other string keys such as
        // "resume" and "search".
        if (showReciters) {
            items(QuranCatalog.reciters, key = { "reciter_${it.id}" }) { reciter ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .clickable {
                            // The choice goes to the view model. The radio marks and the offline
                            // marks in the surah rows follow once uiState carries the new reciter,
                            // because the rows read downloadedSurahsForReciter.
                            viewModel.selectReciter(reciter)
                            // Choosing a reciter also collapses the list, so a single tap both
                            // selects and closes.
                            showReciters = false
                        }
                        .testTag("quran_reciter_${reciter.id}")
                ) {
                    // Passing onClick = null makes the radio itself non-interactive. Taps anywhere
                    // on the row go to the row's clickable instead, and the mark only compares
                    // reciter ids.
                    RadioButton(selected = reciter.id == uiState.selectedReciter.id, onClick = null)
                    Spacer(Modifier.width(8.dp))
                    Text(text = reciter.nameAr, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                    Text(
                        text = reciter.styleAr,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }

        // 3. Search by name or number
        item(key = "search") {
            // The field is driven entirely by uiState.searchQuery. Each keystroke goes to
            // updateSearchQuery, and the text shown is whatever value the view model emits back.
            OutlinedTextField(
                value = uiState.searchQuery,
                onValueChange = viewModel::updateSearchQuery,
                placeholder = QuranScreenSingletons.searchHintText,
                leadingIcon = QuranScreenSingletons.searchIcon,
                trailingIcon = if (uiState.searchQuery.isNotEmpty()) {
                    {
                        // Clearing sends an empty query to the view model. The icon then
                        // disappears because the query is empty again.
                        IconButton(
                            onClick = { viewModel.updateSearchQuery("") },
                            modifier = Modifier.testTag("quran_search_clear"),
                            content = QuranScreenSingletons.clearSearchIcon
                        )
                    }
                } else {
                    // With no query there is no trailing slot, so the field leaves no empty space
                    // at its end.
                    null
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("quran_search_field")
            )
        }

        // 4. Filter chips
        item(key = "filters") {
            // The chips scroll sideways when they are wider than the screen, instead of wrapping
            // onto a second line.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
            ) {
                // One chip is drawn per SurahFilter entry, in declaration order. A chip shows as
                // selected only when it equals uiState.selectedFilter, so at most one is marked.
                SurahFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = uiState.selectedFilter == filter,
                        onClick = { viewModel.selectFilter(filter) },
                        label = { Text(filter.labelAr) },
                        modifier = Modifier.testTag("quran_filter_${filter.name}")
                    )
                }
            }
        }

        // 5. Download result message and the running download's progress
        uiState.downloadMessage?.let { message ->
            item(key = "download_message") {
                // This item exists only while downloadMessage is non-null. The close button clears
                // the message in the view model, which removes the item on the next state.
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.primaryContainer,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(start = 14.dp, end = 4.dp)
                    ) {
                        Text(
                            text = message,
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            style = MaterialTheme.typography.bodyMedium,
                            modifier = Modifier
                                .weight(1f)
                                .testTag("quran_download_message")
                        )
                        IconButton(
                            onClick = viewModel::clearDownloadMessage,
                            modifier = Modifier.testTag("quran_download_message_close"),
                            content = QuranScreenSingletons.closeAlertIcon
                        )
                    }
                }
            }
        }
        // The progress item appears only while downloadProgress is non-null. That same non-null
        // value disables every row's download button.
        uiState.downloadProgress?.let { progress ->
            item(key = "download_progress") {
                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    modifier = Modifier.testTag("quran_download_progress")
                ) {
                    // The label shows the surah being downloaded and the count so far. For
                    // example, with three of seven ayahs done it ends in "3 / 7".
                    Text(
                        text = "جارٍ تحميل سورة ${QuranCatalog.findSurahMeta(progress.surahNumber).nameAr}: " +
                            "${progress.completedAyahs} / ${progress.totalAyahs}",
                        style = MaterialTheme.typography.labelLarge
                    )
                    // The lambda form of progress lets the indicator read the fraction when it
                    // draws.
                    LinearProgressIndicator(
                        progress = { progress.fraction },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }

        // 6. The surahs, or the empty-search message
        if (uiState.filteredSurahs.isEmpty()) {
            // When search and filter together match no surah, a single keyed item with the
            // empty-search content takes the place of the rows.
            item(key = "empty", content = QuranScreenSingletons.emptySearchContent)
        } else {
            // Rows are keyed by surah number. Opening goes through onOpenSurah, which applies the
            // last-read rule; play always starts at ayah 1, and the download and delete actions
            // pass only the number.
            items(uiState.filteredSurahs, key = { it.number }) { surah ->
                SurahRow(
                    surah = surah,
                    isDownloaded = surah.number in uiState.downloadedSurahsForReciter,
                    downloadRunning = uiState.downloadProgress != null,
                    onOpen = { onOpenSurah(surah.number) },
                    onDownload = { viewModel.downloadSurahOffline(surah.number) },
                    onDelete = { viewModel.deleteOfflineSurah(surah.number) },
                    onPlay = { viewModel.playFromAyah(surah.number, 1) }
                )
            }
        }
    }
}

/** One surah row: number badge, name and details, offline mark, and its three actions. */
@Composable
private fun SurahRow(
    surah: SurahMeta,
    isDownloaded: Boolean,
    downloadRunning: Boolean,
    onOpen: () -> Unit,
    onDownload: () -> Unit,
    onDelete: () -> Unit,
    onPlay: () -> Unit
) {
    val ext = LocalExtendedColors.current
    // The whole card opens the surah. The icon buttons inside it handle their own taps, so
    // download, delete and play do not also open the reader.
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = ext.cardElevated,
        border = BorderStroke(1.dp, ext.softBorder),
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onOpen)
            .testTag("quran_surah_${surah.number}")
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(start = 8.dp, end = 4.dp, top = 6.dp, bottom = 6.dp)
        ) {
            RubElHizbNumberBadge(
                numberText = surah.number.toString(),
                fillColor = ext.goldContainer,
                strokeColor = ext.goldAccent,
                textColor = ext.onGoldContainer,
                size = 40.dp,
                fontSize = 12.sp
            )
            Spacer(Modifier.width(8.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = surah.nameAr,
                    style = MaterialTheme.typography.titleMedium.copy(fontFamily = AmiriFontFamily),
                    fontWeight = FontWeight.Bold
                )
                // The second line shows the revelation type's Arabic label and the surah's ayah
                // count, both taken from the catalog meta.
                Text(
                    text = "${surah.revelationType.arabicLabel} · آياتها ${surah.ayahCount}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // A downloaded surah shows the offline mark and a delete button, otherwise a download
            // button. isDownloaded is worked out per selected reciter by the caller.
            if (isDownloaded) {
                Box(modifier = Modifier.testTag("quran_offline_${surah.number}")) {
                    QuranScreenSingletons.offlineIcon()
                }
                // Delete stays enabled even while a download runs; only the download button checks
                // downloadRunning.
                IconButton(
                    onClick = onDelete,
                    modifier = Modifier.testTag("quran_delete_${surah.number}"),
                    content = QuranScreenSingletons.deleteDownloadIcon
                )
            } else {
                // The view model runs one download at a time, so the button waits while one runs.
                IconButton(
                    onClick = onDownload,
                    enabled = !downloadRunning,
                    modifier = Modifier.testTag("quran_download_${surah.number}"),
                    content = QuranScreenSingletons.downloadIcon
                )
            }
            // Play is shown whether or not the surah is downloaded. The caller wires it to start
            // at ayah 1.
            IconButton(
                onClick = onPlay,
                modifier = Modifier.testTag("quran_play_${surah.number}"),
                content = QuranScreenSingletons.playSurahIcon
            )
        }
    }
}

/** The reader of the opened surah: header, font-size control, then loading, error or ayahs. */
@Composable
private fun SurahReaderPane(
    surahNumber: Int,
    uiState: QuranUiState,
    playback: AudioPlaybackState,
    startAyah: Int,
    viewModel: QuranViewModel
) {
    // The header reads name and details from the catalog by number, so it can be drawn before the
    // surah text has loaded.
    val meta = QuranCatalog.findSurahMeta(surahNumber)
    // The content may be null while the surah loads, and the effect below also checks that it
    // belongs to this surah number.
    val content = uiState.surahContent
    val listState = rememberLazyListState()
    // The ayah whose options row is open; one at a time.
    var optionsAyah by remember(surahNumber) { mutableStateOf<Int?>(null) }

    // Each newly loaded text scrolls once to the start ayah; font and preference changes keep the
    // same content instance and so keep the reader where it is.
    LaunchedEffect(content) {
        // The number check skips content still left over from another surah, so the scroll waits
        // for this surah's own text.
        if (content != null && content.meta.number == surahNumber) {
            // indexOfFirst gives -1 when no ayah matches startAyah. Example: startAyah 255 in a
            // surah numbered 1 to 286 gives index 254.
            val index = content.ayahs.indexOfFirst { it.numberInSurah == startAyah }
            // Index 0 is skipped because a fresh list already starts at the first ayah. A missing
            // ayah (-1) leaves the list where it is.
            if (index > 0) listState.scrollToItem(index)
        }
    }
    // While this surah is recited, the reader follows the ayah being read.
    val recitedAyah = playback.currentAyah.takeIf { playback.isActive && playback.surahNumber == surahNumber }
    // The effect restarts whenever the recited ayah changes or new text arrives, and each restart
    // cancels a scroll animation still running. recitedAyah is null when playback is inactive or
    // another surah is playing, so nothing matches.
    LaunchedEffect(recitedAyah, content) {
        val index = content?.ayahs?.indexOfFirst { it.numberInSurah == recitedAyah } ?: -1
        // Unlike the start-ayah jump, this scroll is animated and includes index 0, so recitation
        // of ayah 1 also brings the first item into view.
        if (index >= 0) listState.animateScrollToItem(index)
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // Header: back, surah name and details, play the whole surah
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 4.dp)
        ) {
            // Back asks the view model to close the surah. The list returns only once uiState
            // reports no opened surah.
            IconButton(
                onClick = viewModel::closeSurah,
                modifier = Modifier.testTag("quran_reader_back"),
                content = QuranScreenSingletons.backArrowIcon
            )
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "سورة ${meta.nameAr}",
                    style = MaterialTheme.typography.titleLarge.copy(fontFamily = AmiriFontFamily),
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.testTag("quran_reader_title")
                )
                Text(
                    text = "${meta.revelationType.arabicLabel} · آياتها ${meta.ayahCount}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Playing from the header always starts at ayah 1, the same as the play button in the
            // list row.
            IconButton(
                onClick = { viewModel.playFromAyah(surahNumber, 1) },
                modifier = Modifier.testTag("quran_reader_play"),
                content = QuranScreenSingletons.playSurahIcon
            )
        }

        // Font-size control, bounded to MIN_FONT_SP..MAX_FONT_SP
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth()
        ) {
            QuranScreenSingletons.fontSizeIcon()
            // Minus sends the current size less two and is enabled only above the lower bound.
            // Example: at 20 it sends 18, and then the button is disabled.
            IconButton(
                onClick = { viewModel.setFontSize(uiState.fontSizeSp - 2) },
                enabled = uiState.fontSizeSp > MIN_FONT_SP,
                modifier = Modifier.testTag("quran_font_decrease")
            ) {
                Icon(Icons.Rounded.Remove, contentDescription = "تصغير الخط")
            }
            // The number shows uiState.fontSizeSp, so it displays whatever size the view model
            // actually stored.
            Text(
                text = "${uiState.fontSizeSp}",
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.testTag("quran_font_size_value")
            )
            // Plus mirrors minus. It is enabled only below the upper bound and sends the current
            // size plus two.
            IconButton(
                onClick = { viewModel.setFontSize(uiState.fontSizeSp + 2) },
                enabled = uiState.fontSizeSp < MAX_FONT_SP,
                modifier = Modifier.testTag("quran_font_increase")
            ) {
                Icon(Icons.Rounded.Add, contentDescription = "تكبير الخط")
            }
        }

        when {
            // The order matters: loading wins over an error, and an error wins over content, so
            // old text is hidden while a load runs or has failed. If none of the three holds,
            // nothing is drawn below the font row.
            uiState.isLoadingSurah -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(modifier = Modifier.testTag("quran_reader_loading"))
            }

            uiState.surahLoadError != null -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)
            ) {
                Text(
                    text = uiState.surahLoadError,
                    color = MaterialTheme.colorScheme.error,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.testTag("quran_reader_error")
                )
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Retry reuses the remembered startAyah, so a failed load that is retried
                    // opens at the same position the first attempt asked for.
                    Button(
                        onClick = { viewModel.openSurah(surahNumber, startAyah) },
                        modifier = Modifier.testTag("quran_reader_retry"),
                        content = QuranScreenSingletons.retryButtonText
                    )
                    // Close leaves through the same closeSurah call as the header's back button.
                    OutlinedButton(
                        onClick = viewModel::closeSurah,
                        content = QuranScreenSingletons.closeButtonText
                    )
                }
            }

            // The list uses listState, which both effects above scroll.
            content != null -> LazyColumn(
                state = listState,
                modifier = Modifier
                    .fillMaxSize()
                    .testTag("quran_reader_list"),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Ayahs are keyed by their number in the surah, so the recited highlight and the
                // open options stay with the right ayah across updates.
                items(content.ayahs, key = { it.numberInSurah }) { ayah ->
                    val n = ayah.numberInSurah
                    // isRecited is true for just the ayah matching recitedAyah. Toggling swaps the
                    // open ayah: with ayah 5 open, tapping 7 opens 7, and tapping 7 again closes
                    // it. Playing and bookmarking both close the options after calling the view
                    // model.
                    AyahBlock(
                        ayah = ayah,
                        fontSizeSp = uiState.fontSizeSp,
                        isRecited = recitedAyah == n,
                        showOptions = optionsAyah == n,
                        onToggleOptions = { optionsAyah = if (optionsAyah == n) null else n },
                        onPlayFromHere = {
                            viewModel.playFromAyah(surahNumber, n)
                            optionsAyah = null
                        },
                        onBookmark = {
                            viewModel.saveBookmarkAyah(surahNumber, n)
                            optionsAyah = null
                        }
                    )
                }
            }
        }
    }
}

/**
 * One ayah: its number badge and text, lit with activeAyahHighlight while recited. A tap opens or
 * closes its options row (play from here, mark as last read, close).
 */
@Composable
private fun AyahBlock(
    ayah: AyahItem,
    fontSizeSp: Int,
    isRecited: Boolean,
    showOptions: Boolean,
    onToggleOptions: () -> Unit,
    onPlayFromHere: () -> Unit,
    onBookmark: () -> Unit
) {
    val ext = LocalExtendedColors.current
    val n = ayah.numberInSurah
    // The background switches to the highlight color only while recited. The selected semantics
    // flag lets tests and accessibility services find the recited ayah.
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = if (isRecited) ext.activeAyahHighlight else Color.Transparent,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .clickable(onClick = onToggleOptions)
            .semantics { selected = isRecited }
            .testTag("quran_ayah_$n")
    ) {
        Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)) {
            // Top alignment keeps the badge level with the first line when the text wraps onto
            // several lines.
            Row(verticalAlignment = Alignment.Top) {
                RubElHizbNumberBadge(
                    numberText = n.toString(),
                    fillColor = ext.goldContainer,
                    strokeColor = ext.goldAccent,
                    textColor = ext.onGoldContainer,
                    size = 34.dp,
                    fontSize = 11.sp
                )
                Spacer(Modifier.width(8.dp))
                // Line height is 1.8 times the font size; for example, 28 sp gives a 50.4 sp line.
                // This leaves space between the wrapped lines.
                Text(
                    text = ayah.text,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontFamily = AmiriFontFamily,
                        fontSize = fontSizeSp.sp,
                        lineHeight = (fontSizeSp * 1.8f).sp
                    ),
                    modifier = Modifier.weight(1f)
                )
            }
            // The options row is added only when this ayah is the one stored as optionsAyah by the
            // reader.
            if (showOptions) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 6.dp)
                ) {
                    FilledTonalButton(
                        onClick = onPlayFromHere,
                        modifier = Modifier.testTag("quran_ayah_play_$n"),
                        content = QuranScreenSingletons.playButtonContent
                    )
                    // This button calls saveBookmarkAyah for this ayah through the reader's
                    // callback, which then closes the options.
                    OutlinedButton(
                        onClick = onBookmark,
                        modifier = Modifier.testTag("quran_ayah_bookmark_$n")
                    ) {
                        Icon(Icons.Rounded.BookmarkAdd, contentDescription = null, modifier = Modifier.size(18.dp))
                        Spacer(Modifier.width(4.dp))
                        Text("آخر قراءة")
                    }
                    // The weighted spacer takes the free width, pushing the close button to the
                    // row's far end.
                    Spacer(Modifier.weight(1f))
                    // Close reuses the toggle. Because this ayah is the one open, the toggle sets
                    // optionsAyah back to null.
                    IconButton(onClick = onToggleOptions, content = QuranScreenSingletons.closeOptionsIcon)
                }
            }
        }
    }
}
