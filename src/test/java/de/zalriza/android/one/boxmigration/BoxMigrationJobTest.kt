package de.zalriza.android.one.boxmigration

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import boxstandin.BoxStandInProcess
import com.raizlabs.android.dbflow.kotlinextensions.from
import com.raizlabs.android.dbflow.sql.language.SQLite
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.BoxMessage
import de.zalriza.android.one.database.models.BoxMessage_Table
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import java.net.URI
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowNetworkInfo
import android.content.Intent
import de.zalriza.android.one.activities.MainActivity
import de.zalriza.android.one.activities.StartActivity
import org.robolectric.Robolectric
import homescreen.HomeBox

/**
 * Box migration: the saved box was replaced by a new one that took over its settings and address.
 * On the app's start the main screen finds the new box there, and the saved box and its data move
 * to the new box.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["boxmigration.sandbox"]) // a sandbox of its own: the app's executors and repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class BoxMigrationJobTest {

    @Test
    fun startMovesTheSavedBoxToTheNewBox() = BoxStandInProcess.start(
        Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")
    ).use { box ->
        save(ApplicationProvider.getApplicationContext(), box)
        // A single message under the old MAC; the move is judged by where it ends up.
        BoxMessage(macA = OLD_MAC, messageId = 1, eventId = 1, messageField = "Firmware updated").save()

        // the launcher activity, then the main screen it starts (not drawn: its animations would
        // hold the host's frames)
        val start = Robolectric.buildActivity(StartActivity::class.java).create().start().resume()
        // Filled inside the wait below; it then serves as the intent that builds the main
        // activity.
        var main: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so it is kept the moment
        // it is seen.
        HomeBox.waitFor { shadowOf(start.get()).nextStartedActivity?.also { main = it } != null }
        Robolectric.buildActivity(MainActivity::class.java, main).create().start().resume()

        val boxes = RepositoryProvider.getTelbeViaRepository()
        // Polls until the current box switches to NEW_MAC, which happens only once the migration
        // has run.
        HomeBox.waitFor { boxes.getCurrent()?.label == NEW_MAC }
        val current = boxes.getCurrent()!!
        println("[test] current box ${current.label} ${current.name} ${current.model} udn ${current.branoLiaDomain}")
        // The moved box must carry the new box's domain, not the old one.
        assertEquals("uuid:75802409-bccb-40e7-8e6c-aabbcc000000", current.branoLiaDomain)
        // A wait rather than a direct check, because the messages can move after the current box
        // has switched.
        HomeBox.waitFor { SQLite.select().from(BoxMessage::class).where(BoxMessage_Table.macAColumn.eq(NEW_MAC)).queryList().isNotEmpty() }
        // Nothing may stay under the old MAC, so the message was moved, not copied.
        assertEquals(emptyList<BoxMessage>(), SQLite.select().from(BoxMessage::class).where(BoxMessage_Table.macAColumn.eq(OLD_MAC)).queryList())
    }

    private fun save(context: Context, box: BoxStandInProcess) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi network is made the active one before anything is saved.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        AndroidKeyStoreStandIn.install()
        // Unlike the saved-box setup in StartJobTest, this box is addressed by https on the
        // security port.
        val telbeVia = TelbeVia(name = "Old box", uriField = URI("https://${box.address}:${box.securityPort}"))
        telbeVia.setMacA(OLD_MAC)
        telbeVia.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
        }
        TelbeViaDao().saveTelbeVia(telbeVia) {}
        PreferenceHelper.setCurrentMacA(OLD_MAC)
        // Blocks until the saved box reads back as current, so the start sees it.
        HomeBox.waitFor { RepositoryProvider.getTelbeViaRepository().getCurrent() != null }
    }

    companion object {
        /**
         * The two MACs belong to the old box, under which the box and message are saved, and the
         * new box, which the start migrates to.
         */
        const val OLD_MAC = "112233445566"
        const val NEW_MAC = "AABBCC000000"
    }
}
