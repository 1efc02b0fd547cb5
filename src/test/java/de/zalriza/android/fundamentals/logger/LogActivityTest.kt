/*
 * Writes two entries through Logger, starts LogActivity under Robolectric, and checks three
 * things: the RecyclerView lists one row per entry, the action-bar subtitle holds the count, and
 * the share menu item starts a chooser wrapping an ACTION_SEND. setUp initializes Logger and then
 * empties its file, because initialize writes a start entry of its own, as LoggerTest shows.
 * tearDown calls host.FileProviderPaths.forget() after each test.
 */
package de.zalriza.android.fundamentals.logger

import android.content.Intent
import android.content.res.Configuration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The log viewer reads what the app's Logger wrote and shares a copy of it. */
@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    private val appInfo = object : AppInfoProvider() {
        override fun getAppName() = "TestApp"
        override fun getBuildNumber() = "42"
        override fun getConfiguration() = Configuration().apply { setToDefaults() }
        override fun isDebuggable() = false
        override fun getAssociatedDevices() = emptyList<AssociatedDevice>()
        override fun getVersion() = "2.26.2"
    }

    @Before
    fun setUp() {
        Logger.initialize(ApplicationProvider.getApplicationContext(), appInfo)
        Logger.getLogFile().writeText("")
    }

    @After
    fun tearDown() = host.FileProviderPaths.forget()

    @Test
    fun showsTheLoggedEntriesAndSharesTheLog() {
        Logger.info("Net", "box found")
        Logger.error("Net", "request failed", IllegalStateException("boom"))

        val activity = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.log_list)
        // The RecyclerView binds view holders only after measure and layout; without them,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        // The error entry spans several lines of stack trace but still makes a single item.
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        assertTrue(first.text.toString(), first.text.endsWith("I/Net: box found"))
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertTrue(second.text.toString(), second.text.contains("java.lang.IllegalStateException: boom"))
        assertEquals("2", activity.supportActionBar!!.subtitle)

        shadowOf(activity).clickMenuItem(R.id.action_view)
        // The chooser carries the share intent in EXTRA_INTENT, which is read back with the typed
        // getter.
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("protokoll-"))
    }
}
