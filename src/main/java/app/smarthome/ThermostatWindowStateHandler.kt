/*
 * Applies a thermostat window-state message to the matching device. The device is looked up by the
 * message's identifier, and the smart home data is reloaded once if it is unknown. For a favorite
 * device, it then sets the window state, saves the device, stores a thermostat timeline event and,
 * if notifications are enabled in the template settings, posts an event.
 */
package app.smarthome

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.one.commondata.models.TelbeVia
import java.util.Date
import smarthome.SmartHomeState

/**
 * Handles window state messages from thermostats.
 */
public class ThermostatWindowStateHandler : SmartHomeHandlerBase<SmartHomeState> {

    constructor(context: Context, telbeVia: TelbeVia, eventId: Int) : super(context, telbeVia, eventId) {}

    override fun getMessageType(): GenericTypeToken<SmartHomeState> =
        GenericTypeToken(SmartHomeState::class.java)

    override fun handleMessage(acmMessage: AcmMessage<SmartHomeState>) {
        // data
        val smartHomeIdentifier = acmMessage.data!!.identifier.orEmpty()
        var smartHomeDevice = smartHomeRepository.getDevice(smartHomeIdentifier)

        // event time
        val timestamp = acmMessage.time ?: Date()

        // unknown device: reload the smart home data and look again
        if (smartHomeDevice == null) {
            // The device is unknown, so reload the data and look it up once more; if it is still
            // missing, the message is dropped.
            updateSmartHomeData(context)
            smartHomeDevice = smartHomeRepository.getDevice(smartHomeIdentifier)
        }

        // Only favorite devices are updated; messages for other devices are dropped without a log
        // entry.
        if (smartHomeDevice != null && smartHomeDevice.isFavorite) {
            // When the device has no thermostat state, the window state is not stored and the log
            // below reports "closed".
            val thermostatState = smartHomeDevice.thermostatState
            thermostatState?.windowState = acmMessage.data!!.state

            // find the deviceSettings
            val deviceSettings = smartHomeRepository.getTemplate(smartHomeDevice.identifier)

            legacyRepository.saveModel(smartHomeDevice)

            // create thermostat timeline event
            val level = smartHomeRepository.createThermostatEvent(
                smartHomeDevice,
                timestamp,
                deviceSettings?.photoPath
            )
            legacyRepository.saveModel(level!!)

            // Without a template or with notifications disabled, no event is posted, but the
            // timeline event is still stored.
            if (deviceSettings?.isNotificationEnabled == true) {
                postEvent(EmptyEvent())
            }
            // A window state of 1 is logged as "open"; any other value is logged as "closed".
            Logger.log(
                "Updated window state of thermostat " + smartHomeIdentifier + " to " + if (
                    thermostatState?.windowState == 1
                ) "open" else "closed"
            )
        }
    }
}
