package p12

import android.app.Notification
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
import android.view.View
import android.widget.ViewFlipper
import boxstandin.BoxStandInProcess
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.one.R
import de.zalriza.android.one.appwidgets.WidgetVpn1x1
import de.zalriza.android.one.repository.RepositoryProvider
import java.nio.file.Paths
import org.robolectric.shadows.ShadowVpnService
import run.AppDriver
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import boxfinder.RestClientProvider
import android.app.Activity
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.vpn.VpnViewModel
import keystore.AndroidKeyStoreStandIn
import java.io.File
import host.StandInBox

/**
 * The VPN to the box, from the app's start: set up on the box from the network screen's switch,
 * then connected and disconnected from it; connected and disconnected from the VPN widget through
 * the app's VPN path (click receiver, switch worker, view model, VpnManager, the app's VPN service
 * over the stand-in of the native IPsec library, the state receiver); and what VpnManager refuses.
 */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own: the repositories and the current box live as long as the process
@Config(instrumentedPackages = ["p12.VpnConnectionTest"])
class VpnConnectionTest {

    private companion object {
        const val VPN_SERVICE = "de.zalriza.android.branolia.vpn.VpnService"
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
     * From the app's start and login: the VPN set up on the network screen and allowed there once
     * (the system's consent); away from home, the user places the VPN widget for the box and
     * presses it: the VPN connects through the app's VPN path (the app says so in a notification,
     * the widget shows it on); pressed again, it disconnects.
     */
    @Test
    // a first start: a sandbox whose repositories hold no box yet
    @Config(instrumentedPackages = ["p12.VpnWidget"])
    fun theVpnWidgetConnectsAndDisconnectsTheVpn() {
        StandInBox.start().use { box ->
            val driver = P12Box.loggedIn(box)
            driver.boxOnTheInternet(box.remoteNames, box.address)
            listOf("click=Home network", "wait=3000", "click=VPN", "wait=6000", "wifi=off", "wait=8000", "click=VPN", "wait=8000",
                "click=VPN", "wait=4000", "widget=WidgetVpn1x1", "wait=2000", "click=TelbeVia Stand-in", "press=bt_ok", "wait=2000").forEach(driver::step)
            fun shown() = P12Box.widget(context, WidgetVpn1x1::class.java).findViewById<ViewFlipper>(R.id.widget_vpn_text_and_progress).displayedChild
            assertEquals(VpnConnectionState.DISCONNECTED, VpnManager.getStateFlow().value)
            assertEquals(1, shown())

            listOf("widget-press=widget_vpn_btn", "wait=8000").forEach(driver::step)
            assertEquals(VpnConnectionState.CONNECTED, VpnManager.getStateFlow().value)
            val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
            assertTrue(notifications.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.startsWith("VPN connected") == true })
            assertEquals(2, shown())

            listOf("widget-press=widget_vpn_btn", "wait=4000").forEach(driver::step)
            assertEquals(VpnConnectionState.DISCONNECTED, VpnManager.getStateFlow().value)
            assertEquals(1, shown())
        }
    }

    /**
     * From the app's first start at home: the box search and login, then the network screen; its
     * VPN switch sets the VPN up on the box (none was set up). Away from home, the switch connects
     * the VPN through the app's VPN service and shows it on; pressed again, it disconnects it.
     */
    @Test
    // a first start: a sandbox whose repositories hold no box yet
    @Config(instrumentedPackages = ["p12.VpnSetup"])
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    fun theNetworkScreensSwitchSetsTheVpnUpThenConnectsAndDisconnectsIt() {
        AndroidKeyStoreStandIn.install()
        BoxStandInProcess.start(Paths.get(System.getProperty("app.root", "."), "stubs", "box", "data", "box.json")).use { box ->
            System.setProperty(RestClientProvider.TARGET_PROPERTY, box.address)
            val driver = AppDriver(null)
            driver.onHomeWifi()
            driver.boxOnTheInternet(box.remoteNames, box.address)
            driver.launch()
            listOf("click=Next", "click=Next", "click=Next", "click=Search box", "wait=3000", "click=TelbeVia 7590",
                "type=password_field:${box.password}", "click=Log in", "wait=8000").forEach(driver::step)
            P12Box.mainScreenShown(driver)
            listOf("click=Home network", "wait=3000", "click=VPN").forEach(driver::step)
            fun until(condition: () -> Boolean) = repeat(20) { if (!condition()) driver.step("wait=200") }
            val boxes = RepositoryProvider.getTelbeViaRepository()
            until { boxes.getCurrent()?.vpnCredentials != null }
            // the box set the app's VPN up and handed its IPsec credentials over
            val credentials = boxes.getCurrent()!!.vpnCredentials!!
            assertTrue(credentials.ipSecIdentifier.isNotEmpty() && credentials.ipSecPreSharedKey.isNotEmpty() && credentials.password.isNotEmpty())

            driver.step("wifi=off")
            until { RepositoryProvider.getConnectivityHandler().getBoxConnectionState2(P12Box.MAC) !is BoxConnectionState.Lan }
            driver.step("click=VPN")
            until { vpnSwitchOn(driver.activity!!) }
            assertEquals(VpnConnectionState.CONNECTED, VpnManager.getStateFlow().value)
            assertTrue("the switch shows the VPN on", vpnSwitchOn(driver.activity!!))

            driver.step("click=VPN")
            until { VpnManager.getStateFlow().value == VpnConnectionState.DISCONNECTED && !vpnSwitchOn(driver.activity!!) }
            assertEquals(VpnConnectionState.DISCONNECTED, VpnManager.getStateFlow().value)
            assertFalse("the switch shows the VPN off", vpnSwitchOn(driver.activity!!))
        }
    }

    /** Whether the network screen's VPN switch shows on (its toggle state in the screen's semantics). */
    private fun vpnSwitchOn(activity: Activity): Boolean {
        fun views(view: View): Sequence<View> =
            sequence { yield(view); if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i))) }
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequence { yield(node); node.children.forEach { yieldAll(nodes(it)) } }
        return views(activity.window.decorView).filterIsInstance<RootForTest>()
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }
            .config[SemanticsProperties.ToggleableState] == ToggleableState.On
    }

    /**
     * The VPN's state shows (off) while the box's connection state is not known yet; it showed
     * loading (the switch on) until the box's detection reported one.
     */
    @Test
    // a sandbox of its own: the app's singletons (set up by the sandbox's first test) stay the widget test's
    @Config(instrumentedPackages = ["p12.VpnState"])
    fun theVpnsStateShowsBeforeTheBoxsConnectionIsKnown() {
        val away = de.zalriza.android.one.database.models.TelbeVia(name = "Away box", uriField = java.net.URI("http://127.0.0.251:49000"))
        away.setMacA("AABBCC0000FF")
        val boxes = object : TelbeViaStore by RepositoryProvider.telbeViaRepository {
            override fun getCurrent() = away
        }
        val model = VpnViewModel(VpnManager, boxes)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(VpnViewModel.ConnectionState2.Inactive, model.state.value)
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
