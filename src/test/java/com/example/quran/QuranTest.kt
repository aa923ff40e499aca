/*
 * Drives the Quran screens of MainActivity end to end under Robolectric. A rule chain first starts
 * the stub server, clears stored preferences and both file caches, and hooks the MediaPlayer
 * shadow so every created player and every data source is recorded; only then does the compose
 * rule launch the activity. Tests act through test tags and wait with until, which retries an
 * assertion for up to ten seconds. Playback is judged from the newest player's shadow state and
 * the last recorded source, and ayah completion and errors are raised by hand on that shadow.
 */
package com.example.quran

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.prefs.dataStore
import com.example.data.quran.QuranCatalog
import com.example.data.quran.RevelationType
import com.example.stubs.StubServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource

/** Q1-Q7 through the Quran section, against the stub server and the MediaPlayer shadow. */
@RunWith(RobolectricTestRunner::class)
class QuranTest {
    /**
     * A getter, so each use asks ApplicationProvider again instead of holding a context from
     * construction.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * Filled by the shadow's create listener: the last entry is the player in use, and the size
     * counts how many players were ever made.
     */
    private val players = mutableListOf<MediaPlayer>()
    /**
     * Each data source handed to a player, in order; the last one is what the newest player was
     * set to play.
     */
    private val sources = mutableListOf<DataSource>()

    /**
     * outerRule runs this cleanup before compose launches the activity, so the app always starts
     * on empty preferences and caches.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            StubServer.start()
            runBlocking { context.dataStore.edit { it.clear() } }
            // Removing both cache directories keeps fetched texts and downloads from leaking
            // between tests; the Downloaded filter, for one, must start empty.
            File(context.filesDir, "quran_text_cache").deleteRecursively()
            File(context.filesDir, "quran_audio_cache").deleteRecursively()
            // Every source is known and lasts far longer than a test, so ayahs end only when a
            // test drives completion through the shadow.
            ShadowMediaPlayer.setMediaInfoProvider { sources += it; ShadowMediaPlayer.MediaInfo(10_000_000, 0) }
            // Recording players as they are created lets tests compare players.size before and
            // after an action to tell whether a new player was made.
            ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        }
    }).around(compose)

    /**
     * runCatching turns a failed assertion into false, so waitUntil polls until the check passes,
     * or fails with a timeout after ten seconds.
     */
    private fun until(check: () -> Unit) = compose.waitUntil(10_000) { runCatching { check() }.isSuccess }
    /**
     * A presence check that does not throw, used to assert that a node is gone.
     */
    private fun exists(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    /**
     * waitForIdle after the click lets recomposition and posted work settle before the next step.
     */
    private fun tap(tag: String) = compose.onNodeWithTag(tag).performClick().also { compose.waitForIdle() }
    /**
     * Throws if no player exists yet, so it is only meaningful after playback has started.
     */
    private fun playerState() = shadowOf(players.last()).state

    /** Surah numbers of the rows the list shows. */
    private fun rows(): List<Int> = compose.onAllNodes(SemanticsMatcher("surah row") {
        // matches needs the whole tag to fit quran_surah_<digits>, so tags such as
        // quran_surah_list are left out.
        it.config.getOrNull(SemanticsProperties.TestTag)?.matches(Regex("quran_surah_\\d+")) == true
    }).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag].removePrefix("quran_surah_").toInt() }

    private fun openQuran() = tap("nav_quran")

    private fun search(query: String) {
        // performTextReplacement replaces the whole field, so each query starts fresh and an empty
        // string clears the text filter.
        compose.onNodeWithTag("quran_search_field").performTextReplacement(query)
        compose.waitForIdle()
    }

    /** Scrolls the surah list to the node first: the header items fill a small screen. */
    private fun inList(tag: String) {
        compose.onNodeWithTag("quran_surah_list").performScrollToNode(hasTestTag(tag))
    }
    /**
     * performScrollToNode fails when no such node exists, so scrolling to the no-match message
     * doubles as the assertion that the list is empty.
     */
    private fun emptyShown() =
        compose.onNodeWithTag("quran_surah_list").performScrollToNode(hasText("لا توجد سور مطابقة لبحثك"))
    /**
     * The tap runs after the scroll, so the row is on screen when clicked.
     */
    private fun tapInList(tag: String) = inList(tag).also { tap(tag) }

    private fun openSurah(n: Int) {
        // Searching by number first narrows the list so the row can be reached.
        search("$n")
        tapInList("quran_surah_$n")
    }

    private fun position(ayah: Int, total: Int) = until {
        // substring = true because the position text holds more than the counter, such as the
        // reciter's name checked elsewhere.
        compose.onNodeWithTag("quran_audio_position").assertTextContains("الآية $ayah من $total", substring = true)
    }

    /**
     * Only State.STARTED on the newest player counts as playing; a paused or ended player makes
     * the wait time out.
     */
    private fun playing() = until { assertEquals(State.STARTED, playerState()) }

    @Test
    fun searchByNameAndNumberAndEachFilter() {
        openQuran()
        search("36")
        inList("quran_surah_36")
        assertEquals(listOf(36), rows())
        search(QuranCatalog.findSurahMeta(18).nameAr)
        inList("quran_surah_18")
        search("")
        tap("quran_filter_MECCAN")
        inList("quran_surah_1")
        // all is true on an empty list, so the inList call above is what shows the filter still
        // lists rows.
        assertTrue(rows().all { QuranCatalog.findSurahMeta(it).revelationType == RevelationType.MECCAN })
        tap("quran_filter_MEDINAN")
        inList("quran_surah_2")
        // Surah 1 must disappear under the Medinan filter, and inList on surah 2 guards the all
        // check from passing on an empty list.
        assertTrue(1 !in rows() && rows().all { QuranCatalog.findSurahMeta(it).revelationType == RevelationType.MEDINAN })
        // The Medinan filter stays on while the query changes, so the query "1" ends with the
        // no-match message.
        search("1")
        emptyShown()
        search("")
        // The cleanup emptied the audio cache, so nothing counts as downloaded yet.
        tap("quran_filter_DOWNLOADED")
        emptyShown()
        tap("quran_filter_ALL")
        inList("quran_surah_1")
        inList("quran_surah_2")
    }

    @Test
    fun openSurahFromServiceThenBundledThenErrorWithRetry() {
        openQuran()
        openSurah(36)
        until { compose.onNodeWithText("نص تجريبي من الخادم البديل: السورة 36، الآية 1").assertExists() }
        // A successful fetch is written to the text cache as surah_36.json.
        assertTrue(File(context.filesDir, "quran_text_cache/surah_36.json").length() > 0)
        tap("quran_reader_back")
        // 114 is not served, so the bundled text shows.
        openSurah(114)
        // Surah 114 falls back to the bundled text, so its first bundled ayah must show.
        until { compose.onNodeWithText(QuranCatalog.bundledSurahs.getValue(114)[0].text).assertExists() }
        tap("quran_reader_back")
        // 2 is neither served nor bundled; once a cache file is there, retry reads it.
        openSurah(2)
        until { compose.onNodeWithTag("quran_reader_error").assertExists() }
        // The cache holds a JSON array of numberInSurah and text objects; writing it after the
        // error lets retry succeed without the service.
        File(context.filesDir, "quran_text_cache/surah_2.json").writeText("""[{"numberInSurah":1,"text":"نص من الذاكرة"}]""")
        tap("quran_reader_retry")
        until { compose.onNodeWithText("نص من الذاكرة").assertExists() }
        tap("quran_reader_back")
        // Back from the reader returns to the list, where the search field exists again.
        compose.onNodeWithTag("quran_search_field").assertExists()
    }

    @Test
    fun aFetchEndingAfterAnotherSurahOpensLeavesThatSurah() {
        // The text service takes the request but answers only when the test does, so surah 36's
        // fetch ends after surah 3 has opened from its cache.
        val slow = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        System.setProperty("quran.text.baseUrl", "http://127.0.0.1:${slow.localPort}/")
        try {
            // Clearing the viewModelStore before recreate gives the new activity fresh view models
            // rather than the ones already built.
            compose.activityRule.scenario.onActivity { it.viewModelStore.clear() }
            compose.activityRule.scenario.recreate()
            File(context.filesDir, "quran_text_cache").mkdirs()
            // Surah 3 can then open from this cache while surah 36's request is still pending.
            File(context.filesDir, "quran_text_cache/surah_3.json").writeText("""[{"numberInSurah":1,"text":"نص من الذاكرة"}]""")
            openQuran()
            openSurah(36)
            // Leaves surah 36 while its fetch is still waiting for an answer.
            tap("quran_reader_back")
            openSurah(3)
            until { compose.onNodeWithText("نص من الذاكرة").assertExists() }
            slow.accept().use { socket ->
                val request = socket.getInputStream().bufferedReader()
                // Reads request lines up to the blank line that ends the headers, before
                // answering.
                while (!request.readLine().isNullOrEmpty()) Unit
                // StubServer.start() returns the stub's base URL, so the body is the stub's real
                // answer for surah 36.
                val body = URL(StubServer.start() + "v1/surah/36/quran-uthmani").readBytes()
                // Content-Length and Connection: close let the client read the whole body and then
                // see the stream end.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.size}\r\nConnection: close\r\n\r\n".toByteArray() + body)
            }
            // The late answer still reaches the cache, which marks the moment the fetch has
            // finished.
            until { assertTrue(File(context.filesDir, "quran_text_cache/surah_36.json").exists()) }
            // A short real-time sleep and then idle give any late UI update time to land before
            // checking that surah 3 is still shown.
            Thread.sleep(300)
            compose.waitForIdle()
            compose.onNodeWithText("نص من الذاكرة").assertExists()
        } finally {
            slow.close()
            // Puts back the stub's base URL so later tests in the same process use it.
            System.setProperty("quran.text.baseUrl", StubServer.start())
        }
    }

    @Test
    fun fontSizeStepsAndIsStored() {
        openQuran()
        openSurah(112)
        // 26 is the size on cleared preferences, and each tap moves it by 2.
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("26") }
        tap("quran_font_increase")
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("28") }
        tap("quran_font_decrease")
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("26") }
        tap("quran_font_decrease")
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("24") }
        // With view models cleared, the 24 shown after recreate must come from stored preferences
        // rather than memory.
        compose.activityRule.scenario.onActivity { it.viewModelStore.clear() }
        compose.activityRule.scenario.recreate()
        openQuran()
        openSurah(112)
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("24") }
    }

    @Test
    fun reciterChangeReachesThePlayingAyah() {
        val husary = QuranCatalog.findReciter("husary")
        openQuran()
        search("112")
        tapInList("quran_play_112")
        playing()
        // On fresh preferences the first catalog reciter plays, starting from ayah 1 of surah 112.
        assertEquals(DataSource.toDataSource(QuranCatalog.reciters.first().ayahAudioUrl(112, 1)), sources.last())
        tap("quran_reciter_picker")
        tapInList("quran_reciter_husary")
        until { compose.onNodeWithTag("quran_audio_position").assertTextContains(husary.nameAr, substring = true) }
        // The new reciter's URL is set for the same ayah 1, not for another ayah.
        until { assertEquals(DataSource.toDataSource(husary.ayahAudioUrl(112, 1)), sources.last()) }
        playing()
    }

    @Test
    fun unrelatedSettingsWriteDoesNotRestartTheAyah() {
        openQuran()
        openSurah(112)
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("26") }
        tap("quran_reader_play")
        playing()
        tap("quran_audio_next")
        position(2, 4)
        playing()
        // Player count before the preferences write; an equal count afterwards means no new player
        // was made.
        val created = players.size
        // A font-size write reaches the view model's preferences collector, which hands the
        // (unchanged) reciter to the player before the new size shows.
        tap("quran_font_increase")
        until { compose.onNodeWithTag("quran_font_size_value").assertTextEquals("28") }
        assertEquals(created, players.size)
        assertEquals(State.STARTED, playerState())
        // Still ayah 2 of 4, so the write did not restart recitation from ayah 1.
        position(2, 4)
    }

    @Test
    fun recitationFromAnAyahPauseNextPreviousStopAndError() {
        openQuran()
        openSurah(112)
        until { compose.onNodeWithTag("quran_ayah_2").assertExists() }
        tap("quran_ayah_2")
        tap("quran_ayah_play_2")
        playing()
        position(2, 4)
        until { compose.onNodeWithTag("quran_ayah_2").assertIsSelected() }
        tap("quran_audio_play_pause")
        until { assertEquals(State.PAUSED, playerState()) }
        // While paused, the play-pause control carries the resume description.
        compose.onNodeWithContentDescription("متابعة التلاوة").assertExists()
        tap("quran_audio_play_pause")
        playing()
        tap("quran_audio_next")
        position(3, 4)
        playing()
        tap("quran_audio_previous")
        position(2, 4)
        playing()
        // The end of an ayah moves on by itself.
        shadowOf(players.last()).invokeCompletionListener()
        position(3, 4)
        until { compose.onNodeWithTag("quran_ayah_3").assertIsSelected() }
        playing()
        // Held so its state can still be checked after stop closes the sheet.
        val player = players.last()
        tap("quran_audio_stop")
        assertFalse(exists("quran_audio_sheet"))
        // State.END on the shadow means the player was released, not just paused.
        assertEquals(State.END, shadowOf(player).state)
        compose.onNodeWithTag("quran_ayah_3").assertIsNotSelected()
        // A failing ayah shows the error, which can be closed.
        tap("quran_reader_play")
        playing()
        // The error listener fires as if playback had failed, with MEDIA_ERROR_UNKNOWN and extra
        // 0.
        shadowOf(players.last()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        until { compose.onNodeWithTag("quran_audio_error").assertExists() }
        tap("quran_audio_error_close")
        assertFalse(exists("quran_audio_error"))
    }

    @Test
    fun repeatModesAtTheLastAyah() {
        openQuran()
        search("112")
        tapInList("quran_play_112")
        playing()
        // Surah 112 has four ayahs, so three steps from ayah 1 reach the last.
        repeat(3) { tap("quran_audio_next") }
        position(4, 4)
        playing()
        tap("quran_audio_repeat")
        compose.onNodeWithText("تكرار الآية").assertExists()
        var before = players.size
        shadowOf(players.last()).invokeCompletionListener()
        position(4, 4)
        playing()
        // Repeat-ayah replays ayah 4 through a new player, so exactly one more player is created.
        assertEquals(before + 1, players.size)
        tap("quran_audio_repeat")
        compose.onNodeWithText("تكرار السورة").assertExists()
        shadowOf(players.last()).invokeCompletionListener()
        // Repeat-surah wraps from ayah 4 back to ayah 1.
        position(1, 4)
        playing()
        repeat(3) { tap("quran_audio_next") }
        position(4, 4)
        playing()
        tap("quran_audio_repeat")
        compose.onNodeWithText("بدون تكرار").assertExists()
        before = players.size
        shadowOf(players.last()).invokeCompletionListener()
        // With no repeat, the end of the last ayah closes the sheet and no further player is
        // created.
        until { assertFalse(exists("quran_audio_sheet")) }
        assertEquals(before, players.size)
    }

    @Test
    fun bookmarkedAyahIsWhereResumeOpens() {
        openQuran()
        openSurah(36)
        until { compose.onNodeWithTag("quran_reader_list").assertExists() }
        // Scrolls first because ayah 40 is off screen when the surah opens at the top.
        compose.onNodeWithTag("quran_reader_list").performScrollToNode(hasTestTag("quran_ayah_40"))
        tap("quran_ayah_40")
        compose.onNodeWithTag("quran_reader_list").performScrollToNode(hasTestTag("quran_ayah_bookmark_40"))
        tap("quran_ayah_bookmark_40")
        tap("quran_reader_back")
        until { compose.onNodeWithTag("quran_resume_card").assertTextContains("الآية 40", substring = true) }
        tap("quran_resume_card")
        until { compose.onNodeWithTag("quran_ayah_40").assertIsDisplayed() }
        // Ayah 1 being absent shows the reader opened scrolled to ayah 40, not at the top.
        assertFalse(exists("quran_ayah_1"))
        // Opening the last-read surah keeps its stored ayah.
        tap("quran_reader_back")
        compose.onNodeWithTag("quran_resume_card").assertTextContains("الآية 40", substring = true)
    }

    @Test
    fun downloadShowsAsDownloadedPlaysFromFilesAndDeletes() {
        // Audio is stored per reciter and surah under quran_audio_cache, here in the alafasy
        // folder used on fresh preferences.
        val dir = File(context.filesDir, "quran_audio_cache/alafasy/surah_112")
        openQuran()
        search("112")
        tapInList("quran_download_112")
        until { inList("quran_download_message") }
        // Each of the four ayahs must exist as a non-empty file.
        assertTrue((1..4).all { File(dir, "ayah_$it.mp3").length() > 0 })
        inList("quran_surah_112")
        // useUnmergedTree because the offline marker sits inside the row's merged semantics.
        compose.onNodeWithTag("quran_offline_112", useUnmergedTree = true).assertExists()
        tap("quran_download_message_close")
        assertFalse(exists("quran_download_message"))
        search("")
        tap("quran_filter_DOWNLOADED")
        inList("quran_surah_112")
        assertEquals(listOf(112), rows())
        tapInList("quran_play_112")
        playing()
        // Downloaded audio plays from the local file path instead of a URL.
        assertEquals(DataSource.toDataSource(File(dir, "ayah_1.mp3").absolutePath), sources.last())
        tap("quran_audio_stop")
        tapInList("quran_delete_112")
        // Deleting the only downloaded surah leaves the Downloaded filter empty.
        until { emptyShown() }
        assertFalse(dir.exists())
        inList("quran_download_message")
    }
}
