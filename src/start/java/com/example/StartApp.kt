/*
 * The start command (see README): runs the app as its users run it, with Robolectric as the host.
 * It starts the stand-in server (stubs/), launches MainActivity, opens each of the five sections
 * from the navigation bar and writes a screenshot of each to target/screens/<section>.png.
 * Its name is outside surefire's test patterns, so only `-Dtest=StartApp` runs it.
 */
package com.example

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import com.example.stubs.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    init {
        StubServer.start()
    }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val dir = File("target/screens").apply { mkdirs() }
        for (section in AppSection.entries) {
            compose.onNodeWithTag(section.testTag).performClick()
            compose.mainClock.advanceTimeBy(2_000)
            compose.waitForIdle()
            compose.activityRule.scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val file = File(dir, "${section.name.lowercase()}.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("StartApp: ${section.name} -> ${file.path}")
            }
        }
    }
}
