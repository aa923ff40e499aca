/*
 * Tests the Tasbih screen through MainActivity, then checks the values TasbihUiState derives from
 * count and target directly. The rule chain starts the stub server and clears the DataStore before
 * compose launches the activity, so every test starts from a zero count. tap clicks the counter
 * and waits for each next number in turn, and recreate clears view models before recreating the
 * activity, so anything shown afterwards must come from storage.
 */
package com.example.tasbih

import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.prefs.dataStore
import com.example.ui.tasbih.TasbihUiState
import com.example.stubs.StubServer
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

/** T1-T2 through the Tasbih section, then TasbihUiState's cycle rules. */
@RunWith(RobolectricTestRunner::class)
class TasbihTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            StubServer.start()
            runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() } }
        }
    }).around(compose)

    private fun waitForText(text: String) = compose.waitUntil(5_000) {
        runCatching { compose.onNodeWithText(text).assertExists() }.isSuccess
    }

    private fun openTasbih() {
        compose.onNodeWithTag("nav_tasbih").performClick()
        compose.waitForIdle()
    }

    /**
     * useUnmergedTree because the count text sits inside a merged parent node.
     */
    private fun countText() = compose.onNodeWithTag("tasbih_count_text", useUnmergedTree = true)

    private fun tap(times: Int, from: Int) {
        // Runs from from + 1 up to from + times, and each click must bring the count to the next
        // number before the next click, so taps never outrun the UI.
        for (n in from + 1..from + times) {
            // performScrollTo first so the button is on screen when clicked.
            compose.onNodeWithTag("tasbih_increment_button").performScrollTo().performClick()
            compose.waitUntil(5_000) { runCatching { countText().assertTextEquals("$n") }.isSuccess }
        }
    }

    private fun recreate() {
        compose.activityRule.scenario.onActivity { it.viewModelStore.clear() }
        compose.activityRule.scenario.recreate()
        openTasbih()
    }

    @Test
    fun tapsCountCycleAndTotalAndSurviveRecreate() {
        openTasbih()
        tap(3, from = 0)
        compose.onNodeWithText("3 / 33").assertExists()
        compose.onNodeWithText("الإجمالي: 3").assertExists()
        compose.onNodeWithText("الدورات المكتملة: 0").assertExists()
        // Thirty more taps bring the count to 33 and fill the default target.
        tap(30, from = 3)
        compose.onNodeWithText("33 / 33").assertExists()
        compose.onNodeWithText("اكتملت الدورة (1) — تقبل الله منكم").assertExists()
        // The 34th tap starts a new cycle at 1 while the total keeps counting.
        tap(1, from = 33)
        compose.onNodeWithText("1 / 33").assertExists()
        recreate()
        waitForText("الإجمالي: 34")
        // After recreate the count text shows the total 34, not the cycle step 1.
        countText().assertTextEquals("34")
    }

    @Test
    fun presetTargetResetAndHapticAreStored() {
        openTasbih()
        compose.onNodeWithTag("tasbih_preset_alhamdulillah").performClick()
        waitForText("الْحَمْدُ لِلَّهِ")
        compose.onNodeWithTag("tasbih_target_100").performScrollTo().performClick()
        tap(2, from = 0)
        waitForText("2 / 100")
        compose.onNodeWithTag("tasbih_haptic_toggle").performScrollTo().performClick()
        waitForText("صامت")

        recreate()
        waitForText("الْحَمْدُ لِلَّهِ")
        waitForText("2 / 100")
        waitForText("صامت")

        compose.onNodeWithTag("tasbih_reset_button").performScrollTo().performClick()
        waitForText("0 / 100")
        compose.onNodeWithText("الإجمالي: 2").assertExists()
        // Reset clears the cycle to 0 but keeps the total at 2, and with nothing left to reset the
        // button is disabled.
        compose.onNodeWithTag("tasbih_reset_button").assertIsNotEnabled()
        compose.onNodeWithTag("tasbih_haptic_toggle").performClick()
        waitForText("اهتزاز")

        // Target 0 means no target, so the tap prompt takes the place of the n / target label.
        compose.onNodeWithTag("tasbih_target_0").performScrollTo().performClick()
        waitForText("اضغط للتسبيح")
    }

    @Test
    fun cycleRules() {
        val atMultiple = TasbihUiState(count = 66, target = 33)
        // With count 66 and target 33, 66 is a multiple, so the step shows 33 rather than 0 and 66
        // / 33 = 2 cycles are complete.
        assertEquals(33, atMultiple.cycleStep)
        assertEquals(2, atMultiple.completedCycles)
        assertTrue(atMultiple.isCycleCompleted)
        val past = TasbihUiState(count = 67, target = 33)
        // 67 is one past the multiple, so the step is 67 mod 33 = 1 and the cycle is not complete.
        assertEquals(1, past.cycleStep)
        assertFalse(past.isCycleCompleted)
        // A zero count gives step 0, not 33.
        assertEquals(0, TasbihUiState(count = 0, target = 33).cycleStep)
        val open = TasbihUiState(count = 40, target = 0)
        // With target 0 the step is the raw count, no cycles complete and progress is reported as
        // 1f.
        assertEquals(40, open.cycleStep)
        assertEquals(0, open.completedCycles)
        assertEquals(1f, open.cycleProgress)
        assertFalse(open.isCycleCompleted)
    }
}
