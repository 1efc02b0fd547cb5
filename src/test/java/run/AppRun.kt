package run

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import boxfinder.RestClientProvider
import boxstandin.BoxStandInProcess
import java.io.File
import java.nio.file.Paths
import keystore.AndroidKeyStoreStandIn
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode

/**
 * The README's start command: runs the app as a phone would, on the Robolectric host, against the
 * box stand-in, and saves each screen it shows (a PNG and its text) under target/screens/.
 *
 * It starts the box stand-in with the data file of `-Drun.data` (default stubs/box/data/box.json),
 * points the box search at it, starts the launcher activity (`-Drun.activity`, default
 * StartActivity) with the extras of `-Drun.extras` (`key=value,key2=true`), follows every activity
 * the app starts, and then runs the steps of `-Drun.steps`, separated by `;`:
 * - `wait=<ms>`: lets the app work for that long;
 * - `scroll` (`scroll=up`): scrolls the screen's list down (up) by half a screen, as a swipe does;
 * - `click=<text>`: taps what shows the text and can be tapped (a view or Compose node, or an
 *   ancestor that can be tapped; of several, the one nearest to its clickable);
 * - `type=<view id name>:<text>`: types into that EditText (`type=:<text>`: the first Compose
 *   text field);
 * - `tab=<home|timeline|nas|comfort|shop|label>`: taps that tab of the main screen's bottom bar;
 * - `back`: presses back;
 * - `intent=<key=value,...>`: hands the current activity a new intent with these extras (as a
 *   notification or deep link does);
 * - `box=restart`: the box restarts (answers nothing for 3 s), as when its mesh set's devices join it;
 * - `fiber=light`: the box's fiber line gets light; `type=<label>:<text>`: the Compose text field under that label;
 * - `wifi=off` / `wifi=lost`: the phone leaves the Wi-Fi for mobile data / loses the box's Wi-Fi;
 * - `nfc` (`nfc=<text>`): holds the phone's NFC tag (one holding the app's record of that text) to
 *   the phone: the activity in the foreground that asked for tags gets the tag, else the app's
 *   handler gets its message, as the system dispatches it;
 * - `restart`: ends every activity and starts the launcher activity again (the app's next start);
 * - `shot=<label>`: saves the screen now;
 * - `push=<event id>:<json>`: the box raises the event (as when a call comes in, 42 a missed call,
 *   43 a voice message, 500 a smart home alert; the JSON is its payload) and sends its push messages.
 * - `widget=<provider>`: the launcher places a widget of that provider (its class's simple name or
 *   its label): a new widget id, the provider's update, its configuration activity started with the id;
 * - `widget-press=<view id name>` (`<id>@<widget id>`): presses that view of the last placed widget (of that one);
 * - `widget-shot`: saves what the last placed widget shows.
 * The push relay stand-in runs beside the box stand-in (the app's `acm_relay_url` points at it, the
 * push service stand-in gave the phone its token), and each message it holds for the app is handed
 * to the app's messaging service as the messaging library does, all the time it runs.
 * The internet's DNS answers the box's remote names (the data file's `remote.ddnsDomain`,
 * `remote.branoLiaName`) with the stand-in's address. The phone (run.AppDriver) is on the box's Wi-Fi (`-Drun.wifi=off`: on mobile data only; `-Drun.animations=on`:
 * its animations on, which the test app turns off), its
 * external storage is mounted, frames come every 16 ms, and the services the app starts run. After each step the
 * screen is saved when it changed, and at the end the app's log is copied beside the screens
 * (log.txt). Without `-Drun.steps` and `-Drun.data`, this
 * test does nothing (it is no part of the suite's checks).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
// a network callback is told of the phone's Wi-Fi when registered, as the system tells it
@org.robolectric.annotation.Config(shadows = [wizard.ShadowPhoneWifi::class])
class AppRun {

    private val root = File(System.getProperty("app.root", "."))
    private val out = File(System.getProperty("run.out") ?: File(root, "target/screens").path)
    @Test
    fun run() {
        val steps = System.getProperty("run.steps")
        val data = System.getProperty("run.data")
        assumeTrue("no run asked for (-Drun.data / -Drun.steps)", steps != null || data != null)
        out.mkdirs()
        out.listFiles()?.forEach { it.delete() }
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(Paths.get(root.path).resolve(data ?: "stubs/box/data/box.json")).use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            println("[run] box stand-in at ${box.address} (user ${box.user})")
            val driver = AppDriver(out)
            driver.box = box
            val relay = driver.startPush(box)
            driver.boxOnTheInternet(box.remoteNames, box.address)
            if (System.getProperty("run.wifi") != "off") {
                driver.onHomeWifi()
                wizard.phoneWifiLink()
            }
            try {
                driver.launch()
                // a phone's animations (the test app turns them off): the onboarding's box search waits for its animation
                if (System.getProperty("run.animations") == "on") android.provider.Settings.Global.putFloat(
                    driver.activity!!.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
                steps.orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach(driver::step)
            } finally {
                relay.close()
                // the app's own log (Logger), beside the screens
                val log = File(ApplicationProvider.getApplicationContext<android.content.Context>().filesDir, "logs/log.txt")
                if (log.exists()) log.copyTo(File(out, "log.txt"), overwrite = true)
            }
        }
    }

}
