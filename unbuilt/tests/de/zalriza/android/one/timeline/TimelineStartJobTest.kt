package de.zalriza.android.one.timeline

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import acmmodel.ConfigCredentials
import app.acm2.AcmRegistry
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import com.google.firebase.messaging.RemoteMessage
import de.zalriza.android.acm.services.MessagingService
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.efa.api.models.Fingerprint
import de.zalriza.android.one.database.dao.TelbeViaDao
import de.zalriza.android.one.database.models.CertificateFingerprint
import de.zalriza.android.one.database.models.SoapCredentials
import de.zalriza.android.one.database.models.TelbeVia
import host.StandInBox
import java.net.URI
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import run.AppDriver

/*
 * WAITS (P8, 04:25): run on a branch where the start compiled, both tests stop short: the main
 * screen stays on its home tab after the bottom bar's "Timeline" tap and after a notification's
 * intent (extra_from_notification), and AcmReceiver.createCredentials answered null for the
 * stand-in (the box's SetAppMessageReceiver answer not yet traced). Bring it to src/test once
 * those are found.
 */

/**
 * The timeline's jobs from the app's start: the box stand-in is the box the app logged in to
 * before (its record saved as the login saves it), the phone is on its Wi-Fi, and the launcher
 * opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class TimelineStartJobTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun startApp(box: BoxStandInProcess): AppDriver {
        System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
        val record = TelbeVia(name = "TelbeVia Stand-in", uriField = URI("http://${box.address}:49000"))
        record.setMacA(StandInBox.MAC)
        record.soapCredentials = SoapCredentials().apply {
            setUsername(box.user)
            password = box.password
            setPath(box.address)
            port = box.securityPort
            // the box's remote access is on (the login stores it under this name)
            isVerifyCertificate = true
        }
        record.certificateFingerprint = CertificateFingerprint(
            StandInBox.MAC,
            Fingerprint(box.certificate, Fingerprint.Type.SHA256).toString(),
            Fingerprint(box.certificate.publicKey, Fingerprint.Type.SHA256).toString()
        )
        TelbeViaDao().saveTelbeVia(record) {}
        PreferenceHelper.setCurrentMacA(StandInBox.MAC)
        PreferenceHelper.setFirstRun(false)
        val driver = AppDriver(null)
        driver.onHomeWifi()
        driver.launch()
        return driver
    }

    private fun AppDriver.waitForText(text: String) =
        StandInBox.waitFor(30) { step("wait=500"); screenText.contains(text) }

    @Test
    fun theTimelineTabListsTheBoxsCalls() {
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(StandInBox.dataFile()).use { box ->
            val driver = startApp(box)
            driver.step("tab=timeline")
            driver.waitForText("Fax received")
            val shown = driver.screenText
            listOf("Missed call", "Voice message on Anrufbeantworter", "Alice").forEach {
                assertTrue("$it not in: $shown", shown.contains(it))
            }
        }
    }

    @Test
    fun aVoiceMessagePushShowsItsNotificationWhichOpensTheTimeline() {
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(StandInBox.dataFile()).use { box ->
            val driver = startApp(box)
            // the registration's last steps (MessagingConfiguratorService.configureAndStore): the
            // app registers at the box as its push receiver and keeps the box's sender id and key
            val callbacks = AcmRegistry.callbacks
            val config = callbacks.createCredentials("udn", "A256GCM", "app-relay-address", "hash")!!
            callbacks.saveConfig("udn", ConfigCredentials(config.getClientId(), config.getClientSecret()))

            // the box's push message of a new voice message, as the messaging library hands it on
            val messages = box.push(43, """{"t":"2026-12-15T03:00:00Z","d":{"id":9,"calling":"0179555444","called":"0301234567","name":"40","tam_path":"/data/tam/rec/rec.0.001","path":"Anrufbeantworter"}}""")
            val service = Robolectric.setupService(MessagingService::class.java)
            messages.forEach { service.onMessageReceived(RemoteMessage.Builder("box@push").setData(it).build()) }

            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            StandInBox.waitFor(30) {
                driver.step("wait=200")
                notifications.allNotifications.any { it.extras.getCharSequence("android.text")?.contains("0179555444") == true }
            }
            val notification = notifications.allNotifications.last { it.extras.getCharSequence("android.text")?.contains("0179555444") == true }
            assertTrue(shadowOf(notification.contentIntent).savedIntent.getBooleanExtra("extra_from_notification", false))

            // the user taps it while the home tab shows
            driver.step("intent=extra_from_notification=true")
            driver.waitForText("0179555444")
            assertTrue(driver.screenText, driver.screenText.contains("Voice message on Anrufbeantworter"))
        }
    }
}
