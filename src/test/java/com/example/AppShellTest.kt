/*
 * Drives MainActivity under Robolectric to check its shell. It covers the top bar and the
 * navigation on start, how the five navigation items are laid out in a narrow and in a wide
 * window, switching sections and going back, and the theme pill's label cycle and whether that
 * label persists across recreation. The outer step of the rule chain starts StubServer and clears
 * the app's preference DataStore. Only then does the compose rule launch the activity, so every
 * test begins from stored defaults.
 */
package com.example

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.datastore.preferences.core.edit
import com.example.data.prefs.dataStore
import com.example.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A1-A3: the shell MainActivity shows, its section switching and the stored theme mode. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * This field carries no rule annotation of its own. It runs only as the inner link of the
     * chain below, so the activity launches after the setup step.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            StubServer.start()
            // Clearing the stored preferences before launch makes the pill start on its default
            // label. Without this, a theme mode stored by an earlier test could carry over.
            runBlocking { ApplicationProvider.getApplicationContext<android.content.Context>().dataStore.edit { it.clear() } }
        }
    }).around(compose)

    private val tabs = listOf("nav_prayer_times", "nav_quran", "nav_hisn", "nav_learn_prayer", "nav_tasbih")

    /**
     * Returns each tab's full unclipped bounds, not just its top. In a row layout all five share
     * one top; in a column they share one left edge and have five distinct tops.
     */
    private fun tabTops() = tabs.map { compose.onNodeWithTag(it).getUnclippedBoundsInRoot() }

    @Test
    fun startShowsTopBarAndBottomBarWithPrayerFirst() {
        compose.onNodeWithText("رفيق الصلاة").assertExists()
        compose.onNodeWithTag("theme_toggle_button").assertTextContains("تلقائي")
        compose.onNodeWithTag("nav_prayer_times").assertIsSelected()
        compose.onNodeWithTag("prayer_list").assertExists()
        // A bottom bar: the five items share one row.
        assertEquals(1, tabTops().map { it.top }.distinct().size)
    }

    /**
     * The Config qualifiers apply to this test only and give a window wider than it is tall.
     */
    @Test
    @Config(qualifiers = "w800dp-h600dp")
    fun wideWindowShowsSideRail() {
        // A rail: the five items stand in one column.
        val bounds = tabTops()
        assertEquals(1, bounds.map { it.left }.distinct().size)
        assertEquals(5, bounds.map { it.top }.distinct().size)
    }

    @Test
    fun sectionsSwitchAndBackReturnsToPrayer() {
        compose.onNodeWithTag("nav_tasbih").performClick()
        compose.onNodeWithTag("nav_tasbih").assertIsSelected()
        compose.onNodeWithTag("tasbih_increment_button").assertExists()
        // Back is sent through the activity's OnBackPressedDispatcher rather than through a UI
        // node, so the app's registered back handling is what decides the result.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithTag("nav_prayer_times").assertIsSelected()
        compose.onNodeWithTag("tasbih_increment_button").assertDoesNotExist()
        // From Prayer itself, back leaves the app.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.activityRule.scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun themePillCyclesAndStoredModeSurvivesRecreate() {
        val pill = compose.onNodeWithTag("theme_toggle_button")
        // Each click is checked by polling the label for up to 5 seconds rather than asserting at
        // once. The fourth click brings the pill back to the label it showed after the first
        // click.
        for (label in listOf("نهاري", "ليلي", "تلقائي", "نهاري")) {
            pill.performClick()
            compose.waitUntil(5_000) {
                runCatching { pill.assertTextContains(label) }.isSuccess
            }
        }
        // After the activity is rebuilt, the pill must still show the last label clicked in the
        // loop.
        compose.activityRule.scenario.recreate()
        compose.waitUntil(5_000) {
            runCatching { compose.onNodeWithTag("theme_toggle_button").assertTextContains("نهاري") }.isSuccess
        }
    }
}
