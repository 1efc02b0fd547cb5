/*
 * Plain stand-in for the native part of the VPN library: libavmvpn (IKE and IPsec) and the seven
 * libraries it loads. No registry serves them and a host JVM cannot load Android's .so files.
 * It keeps the native side's part of the protocol with VpnNativeIface: init runs the select loop
 * on the caller's thread and reports init_finished; the control message "1#name" (connect) is
 * answered with tunnel_ready and, once the app hands over the tunnel, NTCI message 1 (connected),
 * or with NTCI message 3 (connect failed) and an error code where the credentials cannot pass or
 * the server cannot be reached (no address, 0.0.0.0, or none that answers: IKE's timeout);
 * stopping the loop reports NTCI message 2 (disconnected) and native_thread_finished. It speaks
 * no IKE and the tunnel carries no packets.
 */
package avmvpn

import de.zalriza.android.util.vpn.VpnConnData
import de.zalriza.android.util.vpn.VpnNativeIface
import java.net.Inet6Address
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue

internal object AvmVpnNative {

    private val libraries = listOf(
        "avmcsock", "avmhmac", "avmcipher", "avmcompr", "ewnwlinux", "ikecrypto", "ike_ossl_crypto", "avmvpn"
    )

    private val loaded = mutableSetOf<String>()

    private val commands = LinkedBlockingQueue<List<String>>()

    @Volatile
    private var data: VpnConnData? = null

    @Volatile
    private var connected = false

    @JvmStatic
    fun loadLibrary(name: String) {
        if (name !in libraries) {
            throw UnsatisfiedLinkError("no $name in java.library.path")
        }
        loaded += name
    }

    /**
     * Runs the library's select loop until [stopSelectLoop]; -1 when the libraries are not loaded.
     */
    @JvmStatic
    fun init(data: VpnConnData): Int {
        if (!loaded.containsAll(libraries)) {
            return -1
        }
        this.data = data
        connected = false
        commands.clear()
        VpnNativeIface.receive_log_msg("init ${data.name}")
        VpnNativeIface.init_finished(0)
        while (true) {
            val command = commands.take()
            when (command[0]) {
                "1" -> connect(command.getOrNull(1))
                "2" -> disconnect(command.getOrNull(1), "0")
                "3" -> VpnNativeIface.receive_log_msg("local address of ${command.getOrNull(2)} is ${command.getOrNull(1)}")
                "tunnel" -> if (!connected) {
                    connected = true
                    VpnNativeIface.receive_native_msg("1#${data.name}")
                }
                "stop" -> {
                    disconnect(data.name, "0")
                    break
                }
                else -> VpnNativeIface.receive_log_msg("unknown command ${command.joinToString("#")}")
            }
        }
        this.data = null
        VpnNativeIface.native_thread_finished()
        return 0
    }

    @JvmStatic
    fun sendControlMessage(message: String): Int {
        commands.put(message.split("#"))
        return 0
    }

    @JvmStatic
    fun setTunnelFd(fd: Int): Int {
        commands.put(listOf("tunnel", fd.toString()))
        return 0
    }

    @JvmStatic
    fun stopSelectLoop(): Int {
        commands.put(listOf("stop"))
        return 0
    }

    /**
     * The box gives the client the address of its credentials in the box's network and is the
     * tunnel's DNS server (the network's first address).
     */
    private fun connect(name: String?) {
        val data = data ?: return
        val error = when {
            data.mRemoteIP is Inet6Address -> "5"
            data.mRemoteIP == null || data.mRemoteIP.isAnyLocalAddress || !data.mRemoteIP.isReachable(2000) -> "1"
            data.mPsk.isNullOrEmpty() || data.getPhase1LocalId() == null -> "2"
            data.xuser.isNullOrEmpty() || data.xpwd.isNullOrEmpty() -> "4"
            data.p2_remote_id.prefixLength < 0 -> "1"
            else -> null
        }
        if (error != null) {
            VpnNativeIface.receive_native_msg("3#$name#$error")
            return
        }
        val network = InetAddress.getByName(data.p2_remote_id.address).address
        val prefix = data.p2_remote_id.prefixLength
        for (i in network.indices) {
            val bits = (prefix - 8 * i).coerceIn(0, 8)
            network[i] = (network[i].toInt() and (0xff shl (8 - bits))).toByte()
        }
        network[network.size - 1] = (network[network.size - 1].toInt() or 1).toByte()
        VpnNativeIface.tunnel_ready(0, data.p2_remote_id.address, null, InetAddress.getByAddress(network).hostAddress)
    }

    private fun disconnect(name: String?, reason: String) {
        if (connected) {
            connected = false
            VpnNativeIface.receive_native_msg("2#$name#$reason")
        }
    }
}
