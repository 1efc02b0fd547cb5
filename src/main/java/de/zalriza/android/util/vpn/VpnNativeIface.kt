/*
 * Bridges the native VPN library and the rest of the app through one process-wide object. Inbound
 * events arrive through the static JVM methods and are forwarded to a single Listener, and parsed
 * connection messages are also logged and sent to NtciEvents. The outbound methods hand requests
 * to AvmVpnNative and return its Int result unchanged. setVpnServiceNativeInterface must run
 * before inbound events arrive, because those methods dereference the listener with !! and throw
 * if none is set.
 */
package de.zalriza.android.util.vpn

import avmvpn.AvmVpnNative
import ntci.NtciEvents
import ntci.NtciMessage
import java.util.StringTokenizer

internal object VpnNativeIface {

    /**
     * Holds only the most recently registered listener; a new registration replaces the old one.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onInitFinished(status: Int)
        fun onTunnelReady(status: Int, address: String?, route: String?, dns: String?)
        fun onProtectSocket(fileDescriptor: Int)
        fun onNativeThreadFinished()
        fun onConnected()
        fun onDisconnected(reason: String?)
        fun onConnectFailed(reason: String)
        fun onDeleteFailed()
        fun onLogMessage(message: String?)
    }

    /**
     * Loads the eight libraries in this fixed order. The first failure ends the method, and the
     * later libraries are not attempted.
     */
    @JvmStatic
    fun loadNativeLibraries() {
        AvmVpnNative.loadLibrary("avmcsock")
        AvmVpnNative.loadLibrary("avmhmac")
        AvmVpnNative.loadLibrary("avmcipher")
        AvmVpnNative.loadLibrary("avmcompr")
        AvmVpnNative.loadLibrary("ewnwlinux")
        AvmVpnNative.loadLibrary("ikecrypto")
        AvmVpnNative.loadLibrary("ike_ossl_crypto")
        AvmVpnNative.loadLibrary("avmvpn")
    }

    /**
     * Returns false only for UnsatisfiedLinkError or SecurityException; any other throwable from
     * loading still propagates.
     */
    fun canLoadNativeLibraries(): Boolean {
        return try {
            loadNativeLibraries()
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        } catch (e: SecurityException) {
            false
        }
    }

    /**
     * Parses a message from the native library of the form "id#tunnelId#reason" and forwards it to the listener.
     */
    @JvmStatic
    fun receive_native_msg(msg: String) {

        val send_status_connected_text = "NTCI_MSG_ID_STATUS_CONNECTED "
        val status_disconnected_text = "NTCI_MSG_ID_STATUS_DISCONNECTED "
        val status_connect_failed_text = "NTCI_MSG_ID_CONNECT_FAILED "
        val status_delete_failed = "NTCI_MSG_ID_DELETE_FAILED "
        var error_status_text: String

        // StringTokenizer skips empty fields, so in "1##x" the token x becomes the tunnel id
        // rather than the reason.
        val token = StringTokenizer(msg, "#")

        var msgid: Int
        var msgid_s: String?
        var errorstr: String? = null
        var tunnelId: String? = null

        // expect message id, tunnel id and reason
        msgid_s = if (token.hasMoreTokens()) {
            token.nextToken()
        } else {
            null
        }
        if (token.hasMoreTokens()) {
            tunnelId = token.nextToken()
        }
        if (token.hasMoreTokens()) {
            errorstr = token.nextToken()
        }
        // Tokens beyond the third are logged one by one and otherwise ignored.
        while (token.hasMoreTokens()) {
            error_status_text = "unexpected Tokens:"
            error_status_text += token.nextToken()
            VpnNativeLog.log("onNativeMsg $error_status_text")
        }
        // A message with no tokens is dropped without a log. A missing tunnel id or reason is
        // replaced by the text null, so the later strings can still be built.
        if (msgid_s == null) {
            return
        } else if (errorstr == null) {
            errorstr = "null"
        }
        if (tunnelId == null) {
            tunnelId = "null"
        }

        // A non-numeric id makes parseInt throw NumberFormatException out of this method.
        msgid = Integer.parseInt(msgid_s)
        // Example: "2#7#5" logs the disconnect, tracks status_disconnected with 7_reason_5 and
        // calls onDisconnected with DisconnectErrors.map("5"). Ids 1 and 4 ignore the reason.
        when (msgid) {
            1 -> {
                VpnNativeLog.log("$send_status_connected_text$tunnelId")
                NtciEvents.track(NtciMessage.Category.VPN_NTCI_MSG, "status_connected", "$tunnelId")
                listener!!.onConnected()
            }
            2 -> {
                VpnNativeLog.log("$status_disconnected_text$tunnelId. Reason:$errorstr")
                NtciEvents.track(NtciMessage.Category.VPN_NTCI_MSG, "status_disconnected", "${tunnelId}_reason_$errorstr")
                listener!!.onDisconnected(DisconnectErrors.map(errorstr!!))
            }
            3 -> {
                VpnNativeLog.log("$status_connect_failed_text$tunnelId. Reason:$errorstr")
                NtciEvents.track(NtciMessage.Category.VPN_NTCI_MSG, "connect_failed", "${tunnelId}_reason_$errorstr")
                listener!!.onConnectFailed(ConnectErrors.map(errorstr!!))
            }
            4 -> {
                VpnNativeLog.log("$status_delete_failed$tunnelId")
                NtciEvents.track(NtciMessage.Category.VPN_NTCI_MSG, "delete_failed", "$tunnelId")
                listener!!.onDeleteFailed()
            }
            else -> {
                // Unknown ids are logged and tracked with the whole raw message but never reach
                // the listener.
                VpnNativeLog.log("onNativeMsg UNKNOWN Msg:$msg")
                NtciEvents.track(NtciMessage.Category.VPN_NTCI_MSG, "unknown_message", msg)
            }
        }
    }

    /**
     * Logs the text under the VPN_NATIVE_IFACE prefix, then passes the original, possibly null,
     * text to the listener.
     */
    @JvmStatic
    fun receive_log_msg(msg: String?) {
        VpnNativeLog.log("VPN_NATIVE_IFACE LMSG:$msg")
        listener!!.onLogMessage(msg)
    }

    @JvmStatic
    fun init_finished(status: Int) {
        listener!!.onInitFinished(status)
    }

    @JvmStatic
    fun protect_socket(fd: Int) {
        listener!!.onProtectSocket(fd)
    }

    @JvmStatic
    fun native_thread_finished() {
        listener!!.onNativeThreadFinished()
    }

    // native methods
    @JvmStatic
    fun init_libavmvpn(data: VpnConnData): Int = AvmVpnNative.init(data)

    @JvmStatic
    fun set_tunnel_fd(fd: Int): Int = AvmVpnNative.setTunnelFd(fd)

    @JvmStatic
    fun tunnel_ready(status: Int, address: String?, route: String?, dns: String?) {
        listener!!.onTunnelReady(status, address, route, dns)
    }

    @JvmStatic
    fun libavmvpn_snd_ctrl_msg(msg: String): Int = AvmVpnNative.sendControlMessage(msg)

    @JvmStatic
    fun stop_csock_select_loop(): Int = AvmVpnNative.stopSelectLoop()


    @JvmStatic
    fun setVpnServiceNativeInterface(listener: Listener) {
        this.listener = listener
    }
}
