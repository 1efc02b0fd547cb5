/*
 * Exercises Logger's file log. Each entry point writes one entry with a level letter and tag, and
 * errors add the exception and its cause chain. initialize writes a start entry that describes the
 * app and its associated devices. getLogFileUri copies the log to a named file in the same folder
 * and returns a content URI. The file is cut from the oldest end to stay within MAX_LOG_BYTES.
 * setUp initializes and then empties the file, so each test counts only its own entries.
 */
package de.zalriza.android.fundamentals.logger

import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerTest {

    private val appInfo = object : AppInfoProvider() {
        override fun getAppName() = "TestApp"
        override fun getBuildNumber() = "42"
        override fun getConfiguration() = Configuration().apply { setToDefaults() }
        override fun isDebuggable() = false
        override fun getAssociatedDevices() = listOf(AssociatedDevice("203.0.113.7", "Box", true))
        override fun getVersion() = "2.26.2"
    }

    @Before
    fun setUp() {
        Logger.initialize(ApplicationProvider.getApplicationContext(), appInfo)
        Logger.getLogFile().writeText("")
    }

    @Test
    fun entriesOfEveryNameAreWrittenWithTheirLevelAndCause() {
        Logger.info("Net", "box found")
        // The instance method and the static info, e and debug calls all write to the same file.
        Logger.instance.warning("Net", "slow answer")
        Logger.e("Net", "request failed", IllegalStateException("boom", RuntimeException("root")))
        Logger.debug("no tag")

        val entries = Logger.readEntries()
        assertEquals(4, entries.size)
        assertTrue(entries[0].endsWith("I/Net: box found"))
        assertTrue(entries[1].endsWith("W/Net: slow answer"))
        assertTrue(entries[2].contains("E/Net: request failed\njava.lang.IllegalStateException: boom"))
        assertTrue(entries[2].contains("caused by: java.lang.RuntimeException: root"))
        // A debug call without a tag is written with the tag text null.
        assertTrue(entries[3].endsWith("D/null: no tag"))
    }

    @Test
    fun initializeLogsTheAppAndItsBoxes() {
        // The file was emptied after setUp's initialize, so this second call's start entry is the
        // only one.
        Logger.initialize(ApplicationProvider.getApplicationContext(), appInfo)

        val start = Logger.readEntries().single()
        assertTrue(start, start.contains("TestApp 2.26.2 (build 42)"))
        assertTrue(start, start.contains("Box (203.0.113.7, auto update: true)"))
    }

    @Test
    fun aCopyOfTheLogIsSharedThroughTheFileProvider() {
        Logger.info("Net", "box found")

        val uri = Logger.getLogFileUri("protokoll-20260101-1200.txt")

        // The copy is written beside the log file under the name passed in.
        val shared = java.io.File(Logger.getLogFile().parentFile, "protokoll-20260101-1200.txt").readText()
        assertEquals("content://de.zalriza.android.branolia2/files/logs/protokoll-20260101-1200.txt", uri.toString())
        assertTrue(shared.contains("I/Net: box found"))
    }

    @Test
    fun oldestEntriesAreDroppedWhenTheFileIsFull() {
        // 600 entries of just over 1000 characters each; entry 0 must be gone afterwards, so the
        // total exceeds the cap.
        val filler = "x".repeat(1000)
        for (i in 0 until 600) {
            Logger.info("Fill", "$i $filler")
        }

        val file = Logger.getLogFile()
        assertTrue(file.length() <= Logger.MAX_LOG_BYTES)
        val entries = Logger.readEntries()
        // The newest entry is kept and the oldest is dropped.
        assertTrue(entries.last().contains("I/Fill: 599 "))
        assertFalse(entries.any { it.contains("I/Fill: 0 ") })
        // The file starts at an entry, not inside one.
        assertTrue(entries.first().contains("I/Fill: "))
    }
}
