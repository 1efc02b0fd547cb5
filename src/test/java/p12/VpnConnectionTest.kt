package p12

import android.app.Application
import android.app.Notification
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import androidx.test.core.app.ApplicationProvider
import app.vpn.VpnConfiguration
import app.vpn.VpnConnectionState
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.ViewFlipper
import androidx.startup.InitializationProvider
import boxstandin.BoxStandInProcess
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.R
import de.zalriza.android.one.appwidgets.WidgetVpn1x1
import de.zalriza.android.one.appwidgets.vpn.VpnAppWidgetUpdaterService
import de.zalriza.android.one.repository.RepositoryProvider
import java.nio.file.Paths
import org.robolectric.shadows.ShadowVpnService
import run.AppDriver
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The VPN to the box, from the app's start: connected and disconnected from the VPN widget through
 * the app's VPN path (click receiver, switch worker, view model, VpnManager, the app's VPN service
 * over the stand-in of the native IPsec library, the state receiver); and what VpnManager refuses.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own: the repositories and the current box live as long as the process
@Config(shadows = [VpnConnectionTest.ShadowVpnBuilder::class], instrumentedPackages = ["p12.VpnConnectionTest"])
class VpnConnectionTest {

    /**
     * The system hands the VPN service its tunnel (a plain file stands for the device's tun). The
     * builder's address checks call libcore's InetAddress.parseNumericAddress, which the host JVM
     * lacks: here they take the address as given.
     */
    @Implements(VpnService.Builder::class)
    class ShadowVpnBuilder {
        @org.robolectric.annotation.RealObject
        lateinit var builder: VpnService.Builder

        @Implementation
        fun addDnsServer(address: String): VpnService.Builder = builder

        @Implementation
        fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun addRoute(address: java.net.InetAddress, prefixLength: Int): VpnService.Builder = builder

        @Implementation
        fun establish(): ParcelFileDescriptor =
            object : ParcelFileDescriptor(ParcelFileDescriptor.open(File.createTempFile("tun", null), MODE_READ_WRITE)) {
                // the host JVM cannot hand a raw descriptor over (libcore); the native side only keeps its number
                override fun detachFd(): Int = 3
            }
    }

    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun initializeVpn() {
        if (VpnManager.isInitialized()) return
        VpnManager.initialize(7, Notification.Builder(context, "vpn").build(), ComponentName(context, "p12.NoReceiver"),
            object : VpnManager.VpnTracking {
                override fun trackException(exception: Exception) = Unit
                override fun trackEvent(eventName: String, vararg params: Pair<String, *>?) = Unit
            })
    }

    /**
     * From the app's start, with the box reached from outside its home network: the user presses
     * the VPN widget, the VPN connects through the app's VPN service (the app says so in a
     * notification, the widget shows it on); pressed again, it disconnects.
     */
    @Test
    fun theVpnWidgetConnectsAndDisconnectsTheVpn() {
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")).use { box ->
            // the phone starts the app's providers (WorkManager) with its process
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${context.packageName}.androidx-startup")
            P12Box.storeRemoteBoxWithVpn(context, box)
            val driver = AppDriver(null)
            driver.launch()
            P12Box.waitFor { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(P12Box.MAC) is BoxConnectionState.Wan }
            P12Box.waitFor { driver.settle(); driver.screenText.contains("Home box") }

            // the user places the VPN widget: it shows the VPN off
            val widgets = shadowOf(AppWidgetManager.getInstance(context))
            val widgetId = widgets.createWidget(WidgetVpn1x1::class.java, R.layout.widget_vpn_1x1)
            runWidgetUpdate()
            assertEquals(1, widgets.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild)

            // the user allowed the app's VPN before (the system's consent dialog)
            ShadowVpnService.setPrepareResult(null)
            @Suppress("UNCHECKED_CAST")
            val serviceClass = Class.forName("de.zalriza.android.branolia.vpn.VpnService") as Class<Service>
            val service = Robolectric.buildService(serviceClass).create()
            val app = shadowOf(context as Application)
            app.setComponentNameAndServiceForBindService(ComponentName(context, serviceClass), service.get().onBind(null))

            widgets.getViewFor(widgetId).findViewById<View>(R.id.widget_vpn_btn).performClick()
            // the system starts the foreground service the app asked for
            var start: Intent? = null
            P12Box.waitFor {
                start = generateSequence { app.nextStartedService }.firstOrNull { it.component?.className == serviceClass.name }
                start != null
            }
            service.withIntent(start).startCommand(0, 1)
            P12Box.waitFor { VpnManager.getStateFlow().value == VpnConnectionState.CONNECTED }
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            P12Box.waitFor { notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.startsWith("VPN connected") == true } }
            runWidgetUpdate()
            assertEquals(2, widgets.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild)

            widgets.getViewFor(widgetId).findViewById<View>(R.id.widget_vpn_btn).performClick()
            var stop: Intent? = null
            P12Box.waitFor {
                stop = generateSequence { app.nextStartedService }.firstOrNull { it.action == "action_stop_vpn" }
                stop != null
            }
            service.withIntent(stop).startCommand(0, 2)
            P12Box.waitFor { VpnManager.getStateFlow().value == VpnConnectionState.DISCONNECTED }
            runWidgetUpdate()
            assertEquals(1, widgets.getViewFor(widgetId).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild)
        }
    }

    /** The system runs the widget update the app asked for. */
    private fun runWidgetUpdate() {
        shadowOf(Looper.getMainLooper()).idle()
        val service = Robolectric.setupService(VpnAppWidgetUpdaterService::class.java)
        VpnAppWidgetUpdaterService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(service, Intent())
    }

    @Test
    fun aConnectionIsRefusedWithoutCredentialsOrTheUsersConsent() {
        initializeVpn()
        val noPassword = VpnConfiguration("127.0.0.1", "192.168.178.201", "255.255.255.0", "vpnuser", "",
            "Home box", "app-1234", "pre-shared-key", false)
        assertThrows(InvalidVpnCredentialsException::class.java) { VpnManager.connect(context, noPassword, false) }

        val consent = Intent("android.net.vpn.PREPARE")
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(consent)
        val config = VpnConfiguration("127.0.0.1", "192.168.178.201", "255.255.255.0", "vpnuser", "secret",
            "Home box", "app-1234", "pre-shared-key", false)
        val refused = assertThrows(VpnConnectionNotPreparedException::class.java) { VpnManager.connect(context, config, false) }
        // the caller shows the system's consent dialog
        assertEquals(consent, refused.prepareIntent)
        assertFalse(VpnManager.shouldReconnect(context))
    }
}
