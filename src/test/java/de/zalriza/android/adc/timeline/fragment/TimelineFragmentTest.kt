/*
 * Creates the Timeline's fragment inside a Robolectric activity and reads the visible text of each
 * row of its RecyclerView. The repository supplies a missed call from "Alice" and a voice message,
 * both from the last few seconds, so they share one date row. The logger, the theme and the
 * contact card preference are set up before the fragment is created. The test then lets loading
 * run by sleeping and idling the main looper. Measure and layout are done by hand so the list
 * creates its child views before they are read.
 */
package de.zalriza.android.adc.timeline.fragment

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.logging.AppLogger
import app.logging.Logger
import app.timeline.entry.CallEntry
import app.timeline.entry.CallEntry2
import app.timeline.entry.TamEntry
import app.timeline.entry.TimelineEntry
import app.util.PreferencesHelper
import de.zalriza.android.adc.timeline.Configuration
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.Timeline2
import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.branolia2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import welvinex.OuiLookup
import welvinex.OuiLookupProvider

/**
 * The timeline screen shows its entries through its rows' bindings: a date row and one card per
 * entry, each card with its kind, its partner and, for a voice message, its player.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineFragmentTest {

    private val now = System.currentTimeMillis()

    /**
     * The two entries are 1 s and 2 s old: one date row and two cards make the three adapter
     * items.
     */
    private val repository = object : Timeline2 {
        override fun getEntries(cacheOnly: Boolean): List<TimelineEntry> = listOf(
            CallEntry("AA", "030", "0179555111", "Alice", "", CallEntry2.CallType.MISSED, true).apply { timestamp = now - 1000 },
            TamEntry("AA", "030", "0179555222", "", "", false, "/download.lua?path=/data/tam/rec/rec.0.000", "TAM",
                true, 1, false, false).apply { timestamp = now - 2000 },
        )

        // Nothing is handed back here.
        override fun setEntries(entries: List<TimelineEntry>) = Unit

        override val player = object : TimelinePlayer {
            override fun getIntentFilter() = IntentFilter()
            override fun play(timelineEntry: TamEntry) = Unit
            override fun seekTo(positionToSeekInMs: Int) = Unit
            override fun pause() = Unit
        }
    }

    private val ouiLookup = object : OuiLookupProvider {
        override val oUiLookup = object : OuiLookup {
            override fun matchesMacAddress(macAddress: String?) = false
            override fun matchesModelName(modelName: String) = false
        }
    }

    @Test
    fun entriesAreShownAsRows() {
        // Initialized with silent sinks before the fragment is created.
        AppLogger.initialize(object : Logger {
            override fun debug(tag: String?, message: String?, exception: Throwable?) = Unit
            override fun warn(tag: String?, message: String?, exception: Throwable?) = Unit
            override fun error(tag: String?, message: String?, exception: Throwable?) = Unit
        })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.Theme_BranoLia)
        // Turned off before the fragment exists; the expected count of 3 has no room for a
        // contacts card.
        PreferencesHelper.setReadContactCardVisible(activity, false)
        val fragment = Timeline(Handler(Looper.getMainLooper()), Configuration(), repository, ouiLookup).createFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // 30 rounds of 50 ms, about 1.5 s, with each round running what has been posted to the
        // main looper meanwhile.
        repeat(30) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.timelineRecyclerView)
        // The raw 1080 and 2400 carry no mode bits, so as MeasureSpecs they mean UNSPECIFIED with
        // those sizes; the layout call then gives the list its bounds so it can create child
        // views.
        list.measure(1080, 2400)
        list.layout(0, 0, 1080, 2400)
        // Rows are read by child position, and child 0 is the date row.
        val rows = (0 until list.childCount).map { texts(list.getChildAt(it)) }

        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(rows[1].containsAll(listOf("Missed call", "Alice")))
        // The voice message shows its number, since it has no name, and a "Play" control.
        assertTrue(rows[2].containsAll(listOf("Voice message", "0179555222", "Play")))
    }

    /**
     * Collects only TextViews that are themselves VISIBLE, in depth-first order; ViewGroups are
     * searched whatever their own visibility, and a Button counts because it is a TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
