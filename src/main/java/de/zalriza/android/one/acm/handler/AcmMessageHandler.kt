/*
 * Base for handlers of incoming ACM messages: receiveData parses the JSON into an AcmMessage of
 * the type the subclass names in getMessageType, then passes it to the subclass's handleMessage.
 * For any event id other than 850, it first works on the attached box. Unless the message is a
 * saved one, it copies the message's addresses and port into the box's RemoteAccess, may persist
 * them and reconnect the VPN, and queues a box refresh on the main thread. When the box's
 * credentials disallow insecure access and the box is connected, the message is stored as a cloud
 * message instead of being handled.
 */
package de.zalriza.android.one.acm.handler

import app.network2.AcmMessage
import app.network2.BranoLiaDynDns
import analytics.AnalyticsHelper
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.zaltetia.BoxConnectionMonitor
import com.google.gson.JsonSyntaxException
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.DateFormatCache
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.TelbeViaEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.RemoteAccess
import de.zalriza.android.one.commondata.models.vpn.VpnCredentials
import de.zalriza.android.one.network.boxconnection.BoxConnectionManager
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.utils.GsonProvider
import app.smarthome2.SmartHomeRepository
import app.vpn.VpnConfiguration as VpnConfigWrapper
import app.extensions.toVpnConfig
import java.lang.reflect.Type
import java.text.DateFormat

/**
 * The repositories default to whatever RepositoryProvider returns when the handler is built. They
 * are open vars, so a subclass can replace them.
 */
abstract class AcmMessageHandler<T> protected constructor(
    /**
     * android context
     */
    protected val context: Context,

    /**
     * attached TelbeVia
     */
    protected val telbeVia: TelbeVia?,

    /**
     * id of the acm-message
     */
    protected val eventId: Int,

    /**
     * boxstate repository
     */
    protected open var legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),

    /**
     * telbevia repository
     */
    protected open var telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),

    /**
     * smarthome repository
     */
    protected open var smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository()
) : AcmMessageHandler2<T> {

    private val dateFormat: DateFormat

    init {
        dateFormat = DateFormatCache.getInstance().getFormat("dd.MM.yyyy HH:mm:ss")
    }

    /**
     * handle received message
     *
     * @param data
     * JSON-encoded ACM message
     */
    override fun receiveData(data: String, savedMessage: Boolean) {
        // Malformed JSON makes parseMessage return null, and then nothing else happens. A null
        // from getMessageType throws NullPointerException at the !! before any parsing.
        val acmMessage: AcmMessage<T>?
        acmMessage = parseMessage(data, getMessageType()!!)
        if (acmMessage != null) {
            acmMessage.time?.time?.takeIf { it > 0 }?.let { timestamp ->
                Logger.debug("AcmHandler", "Processing received ACM message with timestamp " + dateFormat.format(timestamp) + "=" + timestamp)
            }

            // Event id 850 skips all box handling, so it is the only id that works with a null
            // telbeVia. Any other id with a null box throws IllegalStateException.
            if (eventId != 850) {
                val box: TelbeVia = telbeVia ?: throw IllegalStateException("TelbeVia was null but must be set for ACM with type ${getMessageType()}")

                val remoteAccess: RemoteAccess? = box.remoteAccess
                // host is the username field, which updateRemoteAccess fills with the message's
                // IPv6 address, so this logs the value from before this message is applied.
                val host: String? = remoteAccess?.username
                Logger.info("ACM", "IP:$host msg ip:${acmMessage.ip4Address}")

                // When savedMessage is true, the message's addresses are not applied and no box
                // refresh is queued, but the message is still stored or handled below.
                if (!savedMessage) {
                    updateRemoteAccess(box, acmMessage)
                }

                // soapCredentials must be non-null here, or the !! throws. In this branch the raw
                // JSON is stored with the message time, or the current time if the message has
                // none. handleMessage is not called, even for a saved message.
                if (!box.soapCredentials!!.isAllowInsecure &&
                    RepositoryProvider.connectivityHandler.isBoxConnected(box.label)
                ) {
                    val cloudMessage = legacyRepository.createCloudMessage(
                        box.label,
                        eventId,
                        data,
                        acmMessage.time?.time ?: System.currentTimeMillis()
                    )
                    Logger.debug("AcmHandler", "Storing ACM message with id $eventId with ${this::class.java.canonicalName}")
                    legacyRepository.saveModel(cloudMessage!!)
                    if (!savedMessage) {
                        postBoxUpdate(box)
                    }
                } else {
                    Logger.debug("AcmHandler", "Processing ACM message with id $eventId with ${this::class.java.canonicalName}")
                    if (!savedMessage) {
                        postBoxUpdate(box)
                    }
                    // postBoxUpdate only posts the refresh to the main looper, so it neither waits
                    // for nor blocks handleMessage.
                    handleMessage(acmMessage)
                }
            } else {
                // Event id 850 gets none of the box work: no address update, no storing and no box
                // refresh.
                handleMessage(acmMessage)
            }
        }
    }

    /**
     * make sure the assigned TelbeVia has a RemoteAccess-Object
     */
    private fun ensureRemoteAccess(box: TelbeVia) {
        // The new RemoteAccess starts disabled, with the box label as its DDNS host. It is only
        // attached to the credentials here and is saved later only if the update makes DynDNS
        // active.
        if (box.remoteAccess == null) {
            val remoteAccess = legacyRepository.updateRemoteAccess(null)
            remoteAccess.setAccessEnabled(false)
            remoteAccess.ddnsHost = box.label
            box.soapCredentials!!.remoteAccess = remoteAccess
        }
    }

    /**
     * Parses data from [String] to an [Object] of type [T]
     */
    private fun <T> parseMessage(json: String, type: Type): AcmMessage<T>? {
        // Only JsonSyntaxException is caught; any other exception from Gson reaches the caller.
        return try {
            GsonProvider.gson.fromJson(json, type)
        } catch (e: JsonSyntaxException) {
            Logger.error("AcmHandler", "Can't parse JSON", e)
            null
        }
    }

    /**
     * Triggers a VPN reconnect if the VPN should be reconnected and the external IP address has changed
     */
    private fun reconnectVpnIfIpChanged(box: TelbeVia, newRemoteIpV4: String, oldRemoteIpV4: String?) {
        val vpnManager = VpnManager
        val shouldReconnect = vpnManager.shouldReconnect(context)
        val vpnCredentials: VpnCredentials? = box.vpnCredentials

        // Example: old address A, new address B, a reconnect wanted and credentials present, so a
        // config for B is built and the VPN reconnects. With no old address or an unchanged one,
        // nothing happens. A VpnException from building or reconnecting is only logged.
        if (shouldReconnect && vpnCredentials != null && oldRemoteIpV4 != null && oldRemoteIpV4 != newRemoteIpV4) {
            try {
                val vpnConfig: VpnConfigWrapper =
                    box.vpnCredentials!!.toVpnConfig(newRemoteIpV4, box.isDefault)

                vpnManager.reconnect(context, vpnConfig, false)
            } catch (exception: VpnException) {
                Logger.error("AcmHandler", "error while reconnecting VPN after external IP address changed", exception)
            }
        }

        // This check is independent of the address comparison above. Whenever a reconnect is
        // wanted but the box has no VPN credentials, an exception is recorded in analytics and
        // logged, without being thrown.
        if (shouldReconnect && vpnCredentials == null) {
            val failure = IllegalStateException("we were connected to VPN but after external ipv4 address change, we have invalid VpnCredentials")
            AnalyticsHelper.logException(failure)
            Logger.error("AcmHandler", "", failure)
        }
    }


    private fun checkIpChangeTiming(box: TelbeVia, oldRemoteIp: RemoteAccess, newRemoteIp: String?) {
        val timeDiff = System.currentTimeMillis() - box.lastUpdated
        // The window is 0 to 60000 ms inclusive. An update 30 s after box.lastUpdated with a
        // different address logs the event, while a negative difference, from a lastUpdated in the
        // future, does not.
        if (0 <= timeDiff && timeDiff < 60001 && oldRemoteIp.ipv4Address != newRemoteIp) {
            // a different remote ip arrived within a minute of the last box update
            AnalyticsHelper.logEvent("gcm_new_ip_from_resend")
        }
    }

    /**
     * Updates RemoteAccess data of current telbevia with information from acm message.
     *
     * @param telbeVia
     * the assigned telbevia
     * @param acmMessage
     * the received message
     */
    private fun updateRemoteAccess(telbeVia: TelbeVia?, acmMessage: AcmMessage<T>?) {
        if (telbeVia == null || acmMessage == null) {
            return
        }

        ensureRemoteAccess(telbeVia)

        // If the box still has no RemoteAccess after ensureRemoteAccess, the whole block below is
        // skipped.
        val remoteAccess: RemoteAccess? = telbeVia.remoteAccess

        remoteAccess?.let { remoteAccess ->

            val oldIp = remoteAccess.ipv4Address

            // oldIp is read before any field is overwritten, so both the timing check and the VPN
            // reconnect compare the previous address with the new one.
            checkIpChangeTiming(telbeVia, remoteAccess, acmMessage.ip4Address)

            if (!remoteAccess.isDyndnsActive) {
                Logger.warn("AcmHandler", "RemoteAccess has invalid remote ip before update through acm message.")
                AnalyticsHelper.logEvent("remote_ip_is_invalid_before_acm_update")
            }

            // Missing addresses in the message are stored as empty strings. The IPv4 address is
            // passed to setPassword and the IPv6 address to username.
            remoteAccess.setPassword(acmMessage.ip4Address.orEmpty())
            remoteAccess.username = acmMessage.ip6Address.orEmpty()
            val branoLiaHost: String? =
                (acmMessage.data as? BranoLiaDynDns)?.branoliaDynDnsAddress?.takeIf { it.isNotEmpty() }
            if (branoLiaHost != null) {
                remoteAccess.setIpv6Host(branoLiaHost)
            }
            // Example: securityPort "49443" sets the port to 49443. A null or non-numeric value
            // such as "abc" leaves the stored port in place, and that port is logged.
            val usedPort = acmMessage.securityPort?.toIntOrNull()?.also { remoteAccess.port = it } ?: remoteAccess.port
            Logger.debug("AcmHandler", "Updating external IP address of " + telbeVia.name + "(" + telbeVia.label + "):" + acmMessage.ip4Address + ":" + usedPort + " " +
                    "[" + acmMessage.ip6Address + "]:" + usedPort + (if (branoLiaHost != null) " $branoLiaHost" else ""))
            // Persisting, removing the box from telbeViaRepository and the VPN reconnect all
            // happen only if the update made DynDNS active.
            if (remoteAccess.isDyndnsActive) {
                Logger.warn("AcmHandler", "RemoteAccess has valid remote ip after update through acm message.")
                AnalyticsHelper.logEvent("remote_ip_is_valid_after_acm_update")

                legacyRepository.saveModel(remoteAccess)
                telbeVia.soapCredentials!!.remoteAccess = remoteAccess
                legacyRepository.saveModel(telbeVia.soapCredentials!!)
                telbeViaRepository.remove(telbeVia)
                reconnectVpnIfIpChanged(telbeVia, acmMessage.ip4Address!!, oldIp)
            }

            // if this is the current box
            if (StringUtils.equalsIgnoreCase(telbeVia.label, PreferenceHelper.getCurrentMacA())) {
                val connectivityHandler = RepositoryProvider.connectivityHandler

                // if we are still connected to the current box
                if (connectivityHandler.isBoxConnected(this.telbeVia!!.label)) {
                    val boxConnectionMonitor: BoxConnectionMonitor = BoxConnectionMonitor.getInstance()
                    boxConnectionMonitor.markMacOnline(telbeVia.label)
                }

                telbeViaRepository.replaceCurrent(telbeVia)
                val boxConnectionManager: BoxConnectionManager = BoxConnectionManagerProvider.getManager()
                // if box is connected
                if (connectivityHandler.isBoxConnected(this.telbeVia.label)) {
                    // The existing client for the box is removed and then requested again. An
                    // IllegalStateException from getClient is only logged, so the event below is
                    // still posted.
                    boxConnectionManager.removeClient(this.telbeVia.label)
                    try {
                        boxConnectionManager.getClient(this.telbeVia.label)
                    } catch (e: IllegalStateException) {
                        Logger.warn("AcmHandler", "no client", e)
                    }
                }
                postEventOnMainThread(TelbeViaEvent(telbeVia))
            }
        }
    }

    /**
     * Refreshes the box on the main thread.
     */
    private fun postBoxUpdate(telbeVia: TelbeVia) {
        val runnable = Runnable {
            val boxConnectionMonitor: BoxConnectionMonitor = BoxConnectionMonitor.getInstance()
            boxConnectionMonitor.observeBoxUpdate(context, null)
        }
        Handler(Looper.getMainLooper()).post(runnable)
    }

    companion object
}
