/*
 * Jobs L1-L2 through the app as it starts: MainActivity in Robolectric, the learn tab tapped, then
 * the steps walked and the camera angles picked through the screen's test tags.
 */
package com.example.learn

import androidx.compose.ui.test.assertContentDescriptionEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import com.example.MainActivity
import com.example.domain.learn.PoseAngle
import com.example.domain.learn.PrayerGuideData
import com.example.stubs.StubServer
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearnPrayerScreenTest {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val steps = PrayerGuideData.steps

    companion object {
        // The prayer section starts with the app; its mosque page must come from the stand-in.
        init {
            StubServer.start()
        }
    }

    @Before
    fun openLearnTab() {
        rule.onNodeWithTag("nav_learn_prayer").performClick()
    }

    private fun tap(tag: String) = rule.onNodeWithTag(tag).performScrollTo().performClick()

    private fun assertShowsStep(index: Int) {
        val step = steps[index]
        rule.onNodeWithTag("learn_step_title").assertTextEquals(step.title)
        rule.onNodeWithText(step.subtitle).assertExists()
        step.steps.forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithTag("learn_dhikr_text").assertTextEquals(step.dhikrArabic)
        rule.onNodeWithText(step.dhikrNote).assertExists()
    }

    @Test
    fun nextPreviousAndPickWalkAllStepsAndStopAtTheEnds() {
        assertShowsStep(0)
        rule.onNodeWithTag("learn_prev_button").assertIsNotEnabled()
        for (i in 1 until steps.size) {
            tap("learn_next_button")
            assertShowsStep(i)
        }
        rule.onNodeWithTag("learn_next_button").assertIsNotEnabled()
        tap("learn_next_button")
        assertShowsStep(steps.lastIndex)

        tap("learn_prev_button")
        assertShowsStep(steps.lastIndex - 1)
        rule.onNodeWithTag("learn_next_button").assertIsEnabled()

        // The badges scroll sideways inside the page: bring their row into view first.
        rule.onNodeWithTag("learn_step_picker").performScrollTo()
        tap("learn_step_0")
        assertShowsStep(0)
        rule.onNodeWithTag("learn_prev_button").assertIsNotEnabled()
        tap("learn_step_4")
        assertShowsStep(4)
    }

    @Test
    fun pickingAnAngleShowsItsNoteAndTurnsTheFigure() {
        val step = steps[0]
        rule.onNodeWithTag("learn_angle_note").assertTextEquals(step.sideNote)
        rule.onNodeWithText(PoseAngle.SIDE.defaultPurpose).assertExists()

        tap("learn_angle_front")
        rule.onNodeWithTag("learn_angle_note").assertTextEquals(step.frontNote)
        rule.onNodeWithText(PoseAngle.FRONT.defaultPurpose).assertExists()
        rule.onNodeWithTag("learn_pose_figure")
            .assertContentDescriptionEquals("${step.title} — ${PoseAngle.FRONT.arabicTitle}")

        // Dragging turns the camera off its preset, which brings up the reset pill; picking an
        // angle puts the figure back on that angle's preset.
        rule.onNodeWithTag("learn_pose_figure").performScrollTo().performTouchInput { swipeLeft() }
        rule.onNodeWithText("إعادة الزاوية").assertExists()
        tap("learn_angle_top")
        rule.onNodeWithText("إعادة الزاوية").assertDoesNotExist()
        rule.onNodeWithTag("learn_angle_note").assertTextEquals(step.topNote)

        // The angle stays while the step changes; the figure follows both.
        tap("learn_next_button")
        rule.onNodeWithTag("learn_angle_note").assertTextEquals(steps[1].topNote)
        rule.onNodeWithTag("learn_pose_figure")
            .assertContentDescriptionEquals("${steps[1].title} — ${PoseAngle.TOP.arabicTitle}")
    }
}
