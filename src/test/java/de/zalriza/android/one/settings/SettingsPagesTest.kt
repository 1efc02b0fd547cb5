package de.zalriza.android.one.settings

import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import boxfinder.RestClientProvider
import host.StandInBox
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import run.AppDriver
import theme.ThemeModePreferences

/**
 * The settings' pages from the app's start (the main screen's settings button): the first page
 * names the current box; notifications, about this app with its licences, and the debug page's
 * current box open; a theme the user picks (its row lies below the first screen) is kept.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["settingspages.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class SettingsPagesTest {

    @Test
    fun eachSettingsPageOpensFromTheMainScreenAndTheThemeIsKept() {
        StandInBox.start().use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            val context = ApplicationProvider.getApplicationContext<android.app.Application>()
            try {
                StandInBox.storeAsCurrentBox(context, box)
                val driver = AppDriver(null)
                driver.launch()
                SettingsButton.press(driver)
                assertTrue(driver.screenText, driver.screenText.contains("TelbeVia 7590"))

                driver.step("click=Notifications")
                assertTrue(driver.screenText, driver.screenText.contains("Choose which of your phone numbers"))
                driver.step("back")

                driver.scrollToEnd()
                driver.step("click=About this app")
                driver.scrollToEnd()
                driver.step("click=Open source licences")
                assertEquals("LibrariesActivity", driver.activity!!.javaClass.simpleName)
                driver.step("back")
                driver.step("back")

                driver.scrollToEnd()
                driver.step("click=Debugging")
                driver.step("click=Current box")
                assertTrue(driver.screenText, driver.screenText.contains(StandInBox.MAC))
                driver.step("back")
                driver.step("back")

                // the theme's row lies below the first screen: the list is scrolled to it
                val settings = (driver.activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.settings)
                (settings as PreferenceFragmentCompat).scrollToPreference(context.getString(R.string.settings_theme_key))
                driver.settle()
                driver.step("click=Theme")
                driver.step("click=Dark")
                assertEquals(ThemeModePreferences.ThemeMode.FORCE_DARK_MODE, ThemeModePreferences.getThemeMode(context))
            } finally {
                theme.ThemeSettings.applySystemMode()
                System.clearProperty(RestClientProvider.TARGET_PROPERTY)
            }
        }
    }
}
