package host

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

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
