package p12

import android.content.Context
import boxstandin.BoxStandInProcess
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.efa.api.models.Fingerprint
import keystore.AndroidKeyStoreStandIn
import lua.SmartHomeLuaService
import org.robolectric.Shadows.shadowOf

/** Test support: the box stand-in, the app logged in to it through the driver's steps, and its placed widgets. */
object P12Box {
    const val MAC = "AABBCC000000"

    /** The app started as a phone starts it, logged in to [box] through the driver's steps (README's login steps). */
    fun loggedIn(box: BoxStandInProcess): run.AppDriver {
        AndroidKeyStoreStandIn.install()
        System.setProperty(boxfinder.RestClientProvider.TARGET_PROPERTY, box.address)
        val driver = run.AppDriver(null)
        driver.onHomeWifi()
        driver.launch()
        listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000",
            "click=TelbeVia 7590", "wait=2000", "type=password_field:${box.password}", "click=Log in", "wait=8000",
        ).forEach(driver::step)
        mainScreenShown(driver)
        return driver
    }

    /** The user waits for the main screen after the login (in the app's time: a busy machine loads it more slowly). */
    fun mainScreenShown(driver: run.AppDriver) = repeat(60) { if (!driver.screenText.contains("Home network")) driver.step("wait=500") }

    /** Waits for the smart home list that the app loads from the box after the login (its lamp in the app's database). */
    fun smartHomeLoaded(driver: run.AppDriver) {
        // counted in the app's time, not the machine's: a busy machine runs the app's work more slowly
        repeat(180) {
            if (repository.SmartHomeQueries.findSmartHomeBase("08761 0000434") != null) return
            // a failed load stays empty until the app's next start; the user opens the app again (its start scans the box)
            driver.step(if (it > 0 && it % 60 == 0) "restart" else "wait=500")
        }
        error("the smart home list did not load")
    }

    /** What the placed widget of [provider] shows (the launcher's host view). */
    fun widget(context: Context, provider: Class<*>): android.view.View {
        val manager = android.appwidget.AppWidgetManager.getInstance(context)
        return shadowOf(manager).getViewFor(manager.getAppWidgetIds(android.content.ComponentName(context, provider)).single())
    }

    /** A smart home device's switch state as the box stand-in keeps it. */
    fun switchStateOnTheBox(box: BoxStandInProcess, ain: String): Int {
        val client = FritzBoxClient.RootClientBuilder(box.address, box.securityPort)
            .setCredentials(ClientCredentials(box.user, box.password))
            .setFingerprintApi(object : app.api.FingerprintApi {
                override fun getFingerprint() = Fingerprint(box.certificate, Fingerprint.Type.SHA256)
                override fun getFingerprintType() = Fingerprint.Type.SHA256
                override fun setFingerprint(value: Fingerprint?) = Unit
                override fun getFingerprints() = listOf(getFingerprint())
            })
            .build()
        try {
            return SmartHomeLuaService(client).getSmartHomeList().devices.first { it.identifier == ain }.smartHomeSwitch.state
        } finally {
            client.release()
        }
    }
}
