package de.zalriza.android.one.settings

import run.AppDriver

/**
 * Test support: the main screen's settings button, the icon at the start of the home tab's top bar.
 * It shows no text: the driver's `press=top-left` taps it, as the user does.
 */
object SettingsButton {

    fun press(driver: AppDriver) = driver.step("press=top-left")
}
