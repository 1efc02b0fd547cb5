package de.zalriza.android.one.timeline

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * From the app's start with the box saved, the timeline tab shows the welcome card (its remote
 * access status and the "Remote access" button) beside the box's calls.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the repositories live as long as the process.
@Config(instrumentedPackages = ["timeline.welcome.sandbox"])
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WelcomeCardJobTest {

    @get:Rule
    val app = TimelineApp()

    @Test
    fun theTimelineTabShowsTheWelcomeCard() {
        app.openTab("Voice message", "Remote access")
        // the card's status line and its button
        assertTrue(app.driver.screenText, app.driver.screenText.lines().count { it == "Remote access" } == 2)
    }
}
