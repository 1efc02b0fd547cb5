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
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * The VPN to the box connected and disconnected through VpnManager and the app's VPN service, over
 * the stand-in of the native IPsec library: the states the library reports reach the manager's
 * state flow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VpnConnectionTest.ShadowVpnBuilder::class])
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

    @Test
    fun theVpnConnectsAndDisconnects() {
        initializeVpn()
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName("de.zalriza.android.branolia.vpn.VpnService") as Class<Service>
        val service = Robolectric.buildService(serviceClass).create()
        val app = shadowOf(context as Application)
        app.setComponentNameAndServiceForBindService(ComponentName(context, serviceClass), service.get().onBind(null))
        val config = VpnConfiguration("127.0.0.1", "192.168.178.201", "255.255.255.0", "vpnuser", "secret",
            "Home box", "app-1234", "pre-shared-key", false)

        // the user allowed the app's VPN before (the system's consent dialog)
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
        VpnManager.connect(context, config, false)
        shadowOf(Looper.getMainLooper()).idle()
        // the system starts the foreground service the manager asked for
        service.withIntent(app.nextStartedService).startCommand(0, 1)
        P12Box.waitFor { VpnManager.getStateFlow().value == VpnConnectionState.CONNECTED }
        assertTrue(VpnManager.shouldReconnect(context))

        VpnManager.disconnect(context)
        val stop = generateSequence { app.nextStartedService }.first { it.action == "action_stop_vpn" }
        service.withIntent(stop).startCommand(0, 2)
        P12Box.waitFor { VpnManager.getStateFlow().value == VpnConnectionState.DISCONNECTED }
        assertFalse(VpnManager.shouldReconnect(context))
        assertEquals(VpnConnectionState.DISCONNECTED, VpnManager.getStateFlow().value)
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
