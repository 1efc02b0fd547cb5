/*
 * Reacts to smart home connectivity events for one device. A known device, or an identifier with
 * exactly one dash, is handled at once. Otherwise smart home data is reloaded and the event is
 * handled afterwards with a fresh lookup. Disconnected and connected events set presence, removed
 * marks the matching new-device event read and refreshes the device, and added stores a new-device
 * event for unseen models. Notifications go through two injectable callbacks.
 */
package app.smarthome

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import app.smarthome2.SmartHomeRepository
import boxconfig.FritzBoxConfigurator
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import java.util.Calendar
import smarthome.SmartHomeEvent2
import smarthome.SmartHomeEvent2.EventType

class SmartHomeAcmHandler(
    context: Context,
    telbeVia: TelbeVia,
    eventId: Int,
    private val onNotifyTimeLine: () -> Unit = { postEventOnMainThread(EmptyEvent()) },
    private val onShowNewSmartHomeDeviceNotification: (List<SmartHomeDevice>, TelbeVia) -> Unit =
        { smartHomeDevices, currentTelbeVia ->
            SmartHomeNotifier(context).notifyNewDevices(smartHomeDevices, currentTelbeVia)
        },
    override var legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    override var telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    override var smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository()

) : SmartHomeHandlerBase<SmartHomeEvent2>(context, telbeVia, eventId) {
    // Written only on the reload path, true for connected or added events; it is never cleared
    // elsewhere, so a value from one message stays for later messages on the same instance.
    private var isPairing = false

    override fun getMessageType(): GenericTypeToken<SmartHomeEvent2> =
        GenericTypeToken(SmartHomeEvent2::class.java)

    override fun handleMessage(acmMessage: AcmMessage<SmartHomeEvent2>) {
        Logger.debug("ACM", "Smart Home Connectivity DATA=${acmMessage.data}")
        val event = acmMessage.data!!
        Logger.debug("ACM", "Smart Home Connectivity type" + event.typeCode)
        val identifier = event.identifier
        var smartHomeDevice = smartHomeRepository.getDevice(identifier.orEmpty())
        // An identifier with one dash skips the reload even when no device was found, and a null
        // device is then ignored.
        if (smartHomeDevice != null || hasSingleDash(identifier)) {
            handleMessage(smartHomeDevice, acmMessage)
        } else {
            // unknown device: reload the smart home data, then handle the message
            val runnable: () -> Unit = {
                smartHomeDevice = smartHomeRepository.getDevice(identifier.orEmpty())
                val type = event.eventType
                isPairing = type is EventType.ConnectedEventType || type is EventType.AddedEventType
                handleMessage(smartHomeDevice, acmMessage)
            }
            // The same runnable serves as both success and error callback, so the event is handled
            // either way with whatever the second lookup finds.
            updateSmartHomeData(context, runnable, runnable)
        }
    }

    private fun handleMessage(
        smartHomeDevice: SmartHomeDevice?,
        acmMessage: AcmMessage<SmartHomeEvent2>
    ) {
        val event = acmMessage.data!!
        if (smartHomeDevice != null) {
            when (event.eventType) {
                EventType.DisconnectedEventType -> {
                    smartHomeDevice.setPresent(false)
                }

                EventType.RemovedEventType -> {
                    val repo = legacyRepository
                    val box = telbeVia!!
                    // Stored new-device events are matched on displayName against the device
                    // model; only the first match is marked read.
                    val event = repo.getNewDeviceEvents(box.label).firstOrNull { it.displayName == smartHomeDevice.deviceModel }
                    event?.markAsRead()
                    smartHomeDevice.refresh()
                    onNotifyTimeLine.invoke()
                }

                EventType.ConnectedEventType -> {
                    smartHomeDevice.setPresent(true)
                    // Connect notifies only when isVersionAtLeast rejects the firmware for 7 and
                    // 19, and then only for a model without a stored new-device event or while
                    // pairing.
                    val hasNewUIFeatureAvailable =
                        FirmwareVersionUtils.isVersionAtLeast(FritzBoxConfigurator.getFirmwareVersion(telbeVia!!), 7, 19)
                    if (!hasNewUIFeatureAvailable && (isNewDevice(smartHomeDevice.deviceModel) || isPairing)) {
                        notifyNewDevice(smartHomeDevice)
                    }
                }

                EventType.AddedEventType -> {
                    // Models with exactly one dash are skipped: "AB-12" is ignored here, while
                    // "AB-12-3" or "AB12" are processed.
                    if (!hasSingleDash(smartHomeDevice.deviceModel)) {
                        if (isNewDevice(smartHomeDevice.deviceModel)) {
                            // A first added event for a model stores a new-device event stamped
                            // with the message time or now, then notifies; later ones notify only
                            // while pairing.
                            val timestamp = acmMessage.time ?: Calendar.getInstance().time
                            val event = legacyRepository.createSmartHomeNewDeviceEvent(smartHomeDevice, timestamp)
                            legacyRepository.saveModel(event)
                            notifyNewDevice(smartHomeDevice)
                        } else if (isPairing) {
                            notifyNewDevice(smartHomeDevice)
                        }
                    }
                }
            }
        }
    }

    // A model counts as new while this box has no stored new-device event with that displayName.
    // telbeVia must be non-null.
    private fun isNewDevice(ain: String?): Boolean =
        legacyRepository.getNewDeviceEvents(telbeVia!!.label).none { it.displayName == ain }

    // Collects the dashes and checks there is exactly one: "1-2" gives true, "12" and "1-2-3" give
    // false, and null gives false.
    private fun hasSingleDash(ain: String?): Boolean {
        ain ?: return false
        return ain
            .mapNotNull { if (it == '-') '-' else null }
            .size == 1
    }

    private fun notifyNewDevice(smartHomeDevice: SmartHomeDevice) {
        // With the feature off nothing is shown; by default the callbacks show a SmartHomeNotifier
        // notification and post an EmptyEvent on the main thread.
        if (PreferenceHelper.isFeatureTwoEnabled()) {
            onShowNewSmartHomeDeviceNotification(listOf(smartHomeDevice), telbeVia!!)
            onNotifyTimeLine()
        }
    }
}
