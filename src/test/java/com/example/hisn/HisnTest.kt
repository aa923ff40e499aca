/*
 * Exercises the Hisn section of MainActivity under Robolectric. It checks each adhkar category's
 * cards against HisnAlMuslimCatalog, tap counting with its haptic feedback and its resets, the
 * text-size buttons and pinch with storage of the size, and the focused reader. A rule chain
 * starts StubServer and clears the preference DataStore before the activity launches. The helpers
 * follow each click with waitForIdle so the next assertion sees recomposed state. Stored settings
 * are read through a new UserPreferencesRepository, so checks can wait on what was written and not
 * only on what is shown.
 */
package com.example.hisn

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.text.TextLayoutResult
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.adhkar.AdhkarCategory
import com.example.data.adhkar.HisnAlMuslimCatalog
import com.example.data.prefs.AppPreferences
import com.example.data.prefs.UserPreferencesRepository
import com.example.data.prefs.dataStore
import kotlinx.coroutines.flow.first
import com.example.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** H1-H4 through the Hisn section of MainActivity. */
@RunWith(RobolectricTestRunner::class)
class HisnTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            StubServer.start()
            runBlocking { context.dataStore.edit { it.clear() } }
        }
    }).around(compose)

    /**
     * Every test starts on the section the app opens with, so this click has to come before any
     * Hisn tag can be found.
     */
    private fun openHisn() {
        compose.onNodeWithTag("nav_hisn").performClick()
        compose.waitForIdle()
    }

    private fun click(tag: String) {
        // Scrolls the node into view before clicking, because cards further down the list may be
        // off screen.
        compose.onNodeWithTag(tag).performScrollTo().performClick()
        compose.waitForIdle()
    }

    private fun tap(tag: String) {
        // Clicks without a scroll step; the reader tests use this for their controls.
        compose.onNodeWithTag(tag).performClick()
        compose.waitForIdle()
    }

    private fun assertText(tag: String, text: String) = compose.onNodeWithTag(tag).assertTextEquals(text)

    /**
     * Builds a fresh repository on each call and blocks for the first value of its flow, which is
     * the currently stored preferences.
     */
    private fun stored() = runBlocking { UserPreferencesRepository(context).preferencesFlow.first() }

    /** Waits, letting the main looper run the DataStore writes, until the stored settings match. */
    private fun waitForStored(condition: (AppPreferences) -> Boolean) = compose.waitUntil(5_000) {
        compose.waitForIdle()
        condition(stored())
    }

    /** Waits until the size is both stored and shown, so no older write comes back after it. */
    private fun waitForSize(sizeSp: Int, tag: String = "hisn_zoom_text") {
        // Waiting on storage first, then on idle, means that the percentage checked below comes
        // from the final write.
        waitForStored { it.hisnFontSizeSp == sizeSp }
        compose.waitForIdle()
        // The zoom label shows the size as a percentage of 24 sp, truncated by integer division.
        // For example, 26 sp gives 2600 / 24 = 108%, 44 sp gives 4400 / 24 = 183%, and 18 sp gives
        // 1800 / 24 = 75%.
        assertText(tag, "${sizeSp * 100 / 24}%")
    }

    private fun textSizeSp(tag: String): Float {
        val results = mutableListOf<TextLayoutResult>()
        // GetTextLayoutResult fills the list with the node's current layout. The font size is read
        // from the style actually laid out, not from a label.
        compose.onNodeWithTag(tag).performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(results) }
        return results.first().layoutInput.style.fontSize.value
    }

    private fun lastHaptic(): Int {
        // Walks from the content frame to the ComposeView and then to its first child. That child
        // is the view whose haptic calls Robolectric's shadow records. Both casts assume this view
        // hierarchy.
        val content = compose.activity.findViewById<ViewGroup>(android.R.id.content)!!
        val composeView = content.getChildAt(0) as ViewGroup
        // Returns the constant passed to the most recent performHapticFeedback call on that view.
        return shadowOf(composeView.getChildAt(0)).lastHapticFeedbackPerformed()
    }

    @Test
    fun eachCategoryListsItsEntries() {
        openHisn()
        // For each category, every catalog entry must show its texts and a zero count. No morning
        // or evening entry that belongs to another category may be shown, and progress starts at 0
        // out of the number of entries shown.
        for (category in AdhkarCategory.entries) {
            click("hisn_category_${category.id}")
            val shown = HisnAlMuslimCatalog.entriesFor(category)
            for (entry in shown) {
                // Texts are matched only inside the entry's own card, so the same text appearing
                // on another card cannot satisfy the check.
                val inCard = hasAnyAncestor(hasTestTag("hisn_entry_${entry.id}"))
                for (text in listOf(entry.titleAr, entry.referenceAr, entry.virtueAr)) {
                    compose.onNode(inCard and hasText(text)).assertExists()
                }
                assertText("hisn_text_${entry.id}", entry.arabicText)
                assertText("hisn_count_${entry.id}", "0 / ${entry.targetCount}")
            }
            (HisnAlMuslimCatalog.morningAdhkar + HisnAlMuslimCatalog.eveningAdhkar)
                .filter { it.category != category }
                .forEach { compose.onNodeWithTag("hisn_entry_${it.id}").assertDoesNotExist() }
            assertText("hisn_progress_text", "0 / ${shown.size}")
        }
    }

    @Test
    fun countingStopsAtTargetAndResetsClearOneOrTheCategory() {
        openHisn()
        val total = HisnAlMuslimCatalog.morningAdhkar.size
        // Four taps against a target of 3: the count stays at 3 / 3, the last recorded haptic is
        // LONG_PRESS, and progress counts one completed entry.
        repeat(4) { click("hisn_count_morning_bismillah") }
        assertText("hisn_count_morning_bismillah", "3 / 3")
        assertEquals(HapticFeedbackConstants.LONG_PRESS, lastHaptic())
        assertText("hisn_progress_text", "1 / $total")
        // This entry's target is 1, so a single tap completes it and progress rises to 2.
        click("hisn_count_morning_ayat_al_kursi")
        assertText("hisn_count_morning_ayat_al_kursi", "1 / 1")
        assertText("hisn_progress_text", "2 / $total")

        // Resetting one entry takes it back out of the completed count, while the other entry
        // stays done.
        click("hisn_reset_morning_bismillah")
        assertText("hisn_count_morning_bismillah", "0 / 3")
        assertText("hisn_progress_text", "1 / $total")

        click("hisn_category_evening")
        assertText("hisn_progress_text", "0 / ${HisnAlMuslimCatalog.eveningAdhkar.size}")
        // The first of these taps completes a target-1 entry. The second is a single tap on a
        // target-3 entry, which records TEXT_HANDLE_MOVE and leaves progress at 1.
        click("hisn_count_evening_ayat_al_kursi")
        click("hisn_count_evening_kalimat_tammat")
        assertEquals(HapticFeedbackConstants.TEXT_HANDLE_MOVE, lastHaptic())
        assertText("hisn_progress_text", "1 / ${HisnAlMuslimCatalog.eveningAdhkar.size}")
        // The category reset clears every evening count. The switch back to morning below shows
        // that morning's counts survive it.
        click("hisn_reset_category")
        assertText("hisn_count_evening_ayat_al_kursi", "0 / 1")
        assertText("hisn_count_evening_kalimat_tammat", "0 / 3")
        assertText("hisn_progress_text", "0 / ${HisnAlMuslimCatalog.eveningAdhkar.size}")

        click("hisn_category_morning")
        assertText("hisn_count_morning_ayat_al_kursi", "1 / 1")
        assertText("hisn_progress_text", "1 / $total")

        // Haptics off (the shared tasbih setting): the tap that reaches the target gives no tick.
        compose.onNodeWithTag("nav_tasbih").performClick()
        // The haptic switch lives on the tasbih section but governs Hisn too. Waiting for the
        // stored value keeps the Hisn taps from running before the new setting is in place.
        click("tasbih_haptic_toggle")
        waitForStored { !it.tasbihHapticEnabled }
        openHisn()
        repeat(3) { click("hisn_count_morning_bismillah") }
        assertText("hisn_count_morning_bismillah", "3 / 3")
        // With haptics off, completing 3 / 3 must not record LONG_PRESS. The last recorded
        // constant stays TEXT_HANDLE_MOVE.
        assertEquals(HapticFeedbackConstants.TEXT_HANDLE_MOVE, lastHaptic())
    }

    @Test
    fun textSizeStepsWithinBoundsPinchesAndIsStored() {
        openHisn()
        val text = "hisn_text_morning_bismillah"
        assertText("hisn_zoom_text", "100%")
        // The sizes are 26, 28, …, 44 and then 44 again: ten 2 sp steps up from 24 sp, plus one
        // more click that must hold at 44 sp.
        for (size in (26..44 step 2) + 44) {
            click("hisn_font_larger")
            waitForSize(size)
        }
        assertEquals(44f, textSizeSp(text))
        // Thirteen steps down from 42 to 18, then one more click that must hold at the 18 sp lower
        // bound.
        for (size in (42 downTo 18 step 2) + 18) {
            click("hisn_font_smaller")
            waitForSize(size)
        }
        assertEquals(18f, textSizeSp(text))

        // A spreading pinch: both fingers start 10% of the width from the center and end at 45%.
        // The size must end at the 44 sp upper bound starting from 18 sp.
        compose.onNodeWithTag("hisn_entry_morning_bismillah").performScrollTo().performTouchInput {
            pinch(
                center - Offset(width * 0.1f, 0f), center - Offset(width * 0.45f, 0f),
                center + Offset(width * 0.1f, 0f), center + Offset(width * 0.45f, 0f)
            )
        }
        waitForSize(44)

        // The default button returns the size to 24 sp, shown as 100%.
        click("hisn_font_default")
        waitForSize(24)
        click("hisn_font_larger")
        waitForSize(26)
        assertEquals(26f, textSizeSp(text))

        // A fresh view model after recreate reads the stored size back.
        compose.activityRule.scenario.onActivity { it.viewModelStore.clear() }
        compose.activityRule.scenario.recreate()
        openHisn()
        waitForSize(26)
        assertEquals(26f, textSizeSp(text))
    }

    @Test
    fun focusedReaderOpensMovesWithinCategoryCountsAndCloses() {
        openHisn()
        val entries = HisnAlMuslimCatalog.morningAdhkar
        // Opens the reader on the third morning entry, so the loop below steps forward from index
        // 3 to the last entry.
        click("hisn_open_reader_${entries[2].id}")
        assertText("hisn_reader_title", entries[2].titleAr)
        assertText("hisn_reader_text", entries[2].arabicText)

        for (i in 3..entries.lastIndex) {
            tap("hisn_reader_next")
            assertText("hisn_reader_title", entries[i].titleAr)
        }
        // At the last entry the next button is disabled, and a further tap leaves the same title
        // showing.
        compose.onNodeWithTag("hisn_reader_next").assertIsNotEnabled()
        tap("hisn_reader_next")
        assertText("hisn_reader_title", entries.last().titleAr)

        // Tapping the reader text counts one per tap, so two taps show 2 out of the last entry's
        // target.
        repeat(2) { tap("hisn_reader_text") }
        assertText("hisn_reader_count", "2 / ${entries.last().targetCount}")
        tap("hisn_reader_reset")
        assertText("hisn_reader_count", "0 / ${entries.last().targetCount}")
        tap("hisn_reader_zoom_in")
        // The reader's zoom writes the same stored size as the list, so waitForSize checks storage
        // together with the reader's own percentage label.
        waitForSize(26, "hisn_reader_zoom_text")
        tap("hisn_reader_zoom_out")
        waitForSize(24, "hisn_reader_zoom_text")

        // Walks back past the entry the reader opened on, all the way to index 0, where the
        // previous button must be disabled.
        for (i in entries.lastIndex - 1 downTo 0) {
            tap("hisn_reader_previous")
            assertText("hisn_reader_title", entries[i].titleAr)
        }
        compose.onNodeWithTag("hisn_reader_previous").assertIsNotEnabled()
        // The long first text may run past the window, so it is tapped near its top.
        compose.onNodeWithTag("hisn_reader_text").performTouchInput { click(Offset(centerX, 10f)) }
        compose.waitForIdle()
        // The first entry's target is 1, so one tap completes it.
        assertText("hisn_reader_count", "1 / 1")

        tap("hisn_reader_close")
        compose.onNodeWithTag("hisn_reader_title").assertDoesNotExist()
        // After closing, the list card shows the count made in the reader, so both views share one
        // count.
        assertText("hisn_count_${entries[0].id}", "1 / 1")
    }
}
