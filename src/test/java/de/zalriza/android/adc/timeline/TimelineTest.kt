/*
 * Builds a Timeline over an in-memory Repository, a default Configuration and an OuiLookupProvider
 * that never matches, then marks it active before refreshing. refresh(true) is a suspend call, so
 * the tests that call it run inside runBlocking and read getCurrentlyDisplayedEntries once it
 * returns. The Repository returns its stored list whatever cacheOnly says and records whatever
 * setEntries receives. The sort key test calls Configuration directly, with no timeline.
 */
package de.zalriza.android.adc.timeline

import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import app.timeline.entry.BoxMessageEntry
import app.timeline.entry.CallEntry
import app.timeline.entry.CallEntry2
import app.timeline.entry.DateEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.LoadingEntry
import app.timeline.entry.TamEntry
import app.timeline.entry.TimelineEntry
import app.timeline.events.DeleteEntryEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import welvinex.OuiLookup
import welvinex.OuiLookupProvider
import java.util.concurrent.TimeUnit

/**
 * The rules the timeline's list rests on: entries are grouped by day under a date row, newest day
 * first; selected entries (box messages) stand on top without a date row; entries older than the
 * configured age are hidden behind a "show older" row; a filter keeps only its kind of entry; a
 * hidden entry goes back to the repository.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineTest {

    /**
     * Taken once per test instance; every timestamp is an offset from it, so the "today" entries
     * are only 1 and 2 seconds old.
     */
    private val now = System.currentTimeMillis()
    private val day = TimeUnit.DAYS.toMillis(1)

    /**
     * setEntries appends to hidden, which the last test reads to see what the timeline handed
     * back.
     */
    private class Repository(var stored: List<TimelineEntry>) : Timeline2 {
        val hidden = mutableListOf<TimelineEntry>()
        override fun getEntries(cacheOnly: Boolean) = stored
        override fun setEntries(entries: List<TimelineEntry>) {
            hidden += entries
        }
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

    /**
     * Only the number and timestamp vary; every call is INCOMING.
     */
    private fun call(number: String, time: Long) =
        CallEntry("AA", "030", number, "", "", CallEntry2.CallType.INCOMING, false).apply { timestamp = time }

    private fun fax(time: Long) =
        FaxEntry("AA", "030", "0179", "", "", "/fax/1.pdf", CallEntry2.CallType.INCOMING, false).apply { timestamp = time }

    /**
     * Set active before refresh or publish; the tests rely on an active timeline.
     */
    private fun timeline(repository: Repository) =
        Timeline(Handler(Looper.getMainLooper()), Configuration(), repository, ouiLookup).apply { active = true }

    @Test
    fun entriesAreGroupedByDayWithSelectedOnTopAndOldOnesHidden() = runBlocking {
        val today1 = call("1", now - 1000)
        val today2 = call("2", now - 2000)
        val yesterday = call("3", now - day)
        val old = call("4", now - 10 * day)
        // Five days old, yet it is expected at the very top without a date row above it.
        val message = BoxMessageEntry(1, 46, 1, "Update", "", now - 5 * day, now, "Box").apply { timestamp = now - 5 * day }
        val timeline = timeline(Repository(listOf(old, yesterday, today2, message, today1)))

        timeline.refresh(true)

        val shown = timeline.getCurrentlyDisplayedEntries()
        // Expected: message, a date row, today1 (1 s old) before today2 (2 s old), a second date
        // row, then yesterday; the date rows are created by the timeline, so their own list
        // elements stand in for them.
        assertEquals(listOf(message, shown[1], today1, today2, shown[4], yesterday), shown.take(6))
        assertTrue(shown[1] is DateEntry && shown[4] is DateEntry)
        // The entry 10 days old is left out, and the last row is the LoadingEntry that offers
        // older entries.
        assertTrue(shown.last() is LoadingEntry)
        assertFalse(old in shown)
        assertTrue(timeline.hasHiddenEntries)
    }

    @Test
    fun aFilterKeepsOnlyItsKindAndShowingOlderEntriesDropsTheAgeLimit() = runBlocking {
        val call = call("1", now - 1000)
        val oldFax = fax(now - 10 * day)
        val timeline = timeline(Repository(listOf(call, oldFax)))
        // The filter of groups[1] drops the call and keeps the fax.
        timeline.configuration.entryFilter = timeline.configuration.groups[1].filterFunction
        // Without the age limit the fax that is 10 days old is shown.
        timeline.configuration.hideOldEntries = false

        timeline.refresh(true)

        val shown = timeline.getCurrentlyDisplayedEntries()
        // Date rows are dropped before comparing, so only the entries themselves count.
        assertEquals(listOf(oldFax), shown.filter { it !is DateEntry })
    }

    @Test
    fun anOlderEntrySortsBelowANewerOneAlsoPastTwentyFiveDays() {
        // Worked numbers: 20 days is 1,728,000,000 ms, which fits an Int, while 30 days is
        // 2,592,000,000 ms, which exceeds 2,147,483,647 (about 24.8 days).
        val configuration = Configuration()

        // the list puts the larger key first; 30 days in milliseconds do not fit an Int
        assertTrue(configuration.sortKey(call("1", now - 20 * day)) > configuration.sortKey(call("2", now - 30 * day)))
    }

    @Test
    fun aHiddenEntryGoesBackToTheRepository() {
        val call = call("1", now - 1000)
        val repository = Repository(listOf(call))
        val timeline = timeline(repository)

        // The !! fails the test if the timeline has no event hub.
        timeline.eventHub!!.publish(DeleteEntryEvent(call))

        // Exactly the deleted entry reaches setEntries, once.
        assertEquals(listOf<TimelineEntry>(call), repository.hidden)
    }
}
