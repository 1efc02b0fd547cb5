package de.zalriza.android.one.settings

import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.R
import de.zalriza.android.one.settings.fragments.SettingsFragment
import host.StandInBox
import org.greenrobot.eventbus.Subscribe
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import privacy.ShowAboutEvent
import privacy.ShowNotificationEvent
import theme.ThemeModePreferences

/**
 * The settings' first page (hosted here without its activity): it names
 * the current box, its entries hand the user on to their pages, and a theme the user picks is kept.
 * The repositories live as long as the process: this class keeps a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["de.zalriza.android.one.settings.fragments"])
class SettingsPagesTest {

    companion object {
        private lateinit var box: BoxStandInProcess

        @BeforeClass
        @JvmStatic
        fun startBox() {
            box = StandInBox.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBox() {
            box.close()
        }
    }

    class Pages {
        val opened = mutableListOf<Any>()

        @Subscribe
        fun onAbout(event: ShowAboutEvent) {
            opened.add(event)
        }

        @Subscribe
        fun onNotifications(event: ShowNotificationEvent) {
            opened.add(event)
        }
    }

    @Test
    fun firstPageNamesTheBoxOpensItsPagesAndKeepsTheTheme() {
        StandInBox.storeAsCurrentBox(ApplicationProvider.getApplicationContext(), box)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_BranoLia)
        val page = SettingsFragment.newInstance(activity, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        assertEquals("Home box", page.findPreference<Preference>(activity.getString(R.string.settings_current_box_key))!!.title)

        val pages = Pages()
        EventBusHolder.getEventBus().register(pages)
        page.findPreference<Preference>(activity.getString(R.string.settings_about_key))!!.performClick()
        page.findPreference<Preference>(activity.getString(R.string.settings_notifications_key))!!.performClick()
        ShadowLooper.idleMainLooper()
        EventBusHolder.getEventBus().unregister(pages)
        assertTrue(pages.opened[0] is ShowAboutEvent)
        assertTrue(pages.opened[1] is ShowNotificationEvent)

        // the theme: the user picks "Dark"; the choice is kept and shown the next time
        page.findPreference<Preference>(activity.getString(R.string.settings_theme_key))!!.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        var dialog = activity.supportFragmentManager.findFragmentByTag("AppThemeChooserDialogFragment") as DialogFragment
        dialog.dialog!!.findViewById<RadioButton>(R.id.radio_dark_mode).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ThemeModePreferences.ThemeMode.FORCE_DARK_MODE, ThemeModePreferences.getThemeMode(activity))

        // (the app switches to the dark theme at once: the screen is made anew)
        val again = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pageAgain = SettingsFragment.newInstance(again, null)
        again.supportFragmentManager.beginTransaction().add(android.R.id.content, pageAgain).commitNow()
        pageAgain.findPreference<Preference>(again.getString(R.string.settings_theme_key))!!.performClick()
        again.supportFragmentManager.executePendingTransactions()
        dialog = again.supportFragmentManager.findFragmentByTag("AppThemeChooserDialogFragment") as DialogFragment
        assertTrue(dialog.dialog!!.findViewById<RadioButton>(R.id.radio_dark_mode).isChecked)
        theme.ThemeSettings.applySystemMode()
    }
}
