/*
 * Tests CrashHandler and AppVersionTracker through the Logger file. setUp initializes Logger with
 * fixed app info and empties its file, so the only entries are the ones these calls write. The
 * default uncaught-exception handler is captured when the test instance is built and restored in
 * tearDown, because the crash test replaces it for the whole process.
 */
package de.zalriza.android.fundamentals.utils

import android.content.Context
import android.content.res.Configuration
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.fundamentals.logger.AppInfoProvider
import de.zalriza.android.fundamentals.logger.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashAndVersionTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() {
        Logger.initialize(context, object : AppInfoProvider() {
            override fun getAppName() = "TestApp"
            override fun getBuildNumber() = "1"
            override fun getConfiguration() = Configuration().apply { setToDefaults() }
            override fun isDebuggable() = false
            override fun getAssociatedDevices() = emptyList<AssociatedDevice>()
            override fun getVersion() = "1.0"
        })
        Logger.getLogFile().writeText("")
    }

    @After
    fun tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
    }

    @Test
    fun crashIsLoggedAndHandedToThePreviousHandler() {
        var handedOn: Throwable? = null
        // The recording handler is installed before CrashHandler is created, so it is the previous
        // handler that CrashHandler forwards to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        val crash = IllegalStateException("boom")

        CrashHandler(context).uncaughtException(Thread.currentThread(), crash)

        // assertSame shows that the same exception object is passed on, not a wrapper.
        assertSame(crash, handedOn)
        // Exactly one entry, the crash, since setUp emptied the file.
        val entry = Logger.readEntries().single()
        assertTrue(entry, entry.contains("E/CrashHandler: Uncaught exception") && entry.contains("IllegalStateException: boom"))
    }

    @Test
    fun onlyAVersionChangeIsLogged() {
        // The second call with an unchanged version must write nothing, which leaves the first
        // start as the only entry.
        AppVersionTracker.track(context)
        AppVersionTracker.track(context)

        val entries = Logger.readEntries()
        assertEquals(1, entries.size)
        assertTrue(entries[0], entries[0].contains("First start of version"))
    }
}
