package app.smarthome

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import analytics.AnalyticsHelper
import smarthome.SmartHomeSettings as SmartHomeDevice2
import smarthome.SmartHomeSwitch
import java.lang.reflect.Type
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/*
    Handles switch messages from a Fritz!Box.
 */
class ActorSwitchHandler : SmartHomeHandlerBase<SmartHomeSwitch> {

    constructor(context: Context, telbeVia: TelbeVia, eventId: Int) : super(context, telbeVia, eventId) {}

    override fun getMessageType(): Type =
        GenericTypeToken<SmartHomeSwitch>(SmartHomeSwitch::class.java)

    override fun handleMessage(acmMessage: AcmMessage<SmartHomeSwitch>) {
        // Messages without a time are dropped before any other check.
        val timestamp = acmMessage.time ?: return

        // only messages whose time in days lies within the accepted range are handled
        val messageDays = timestamp.time.toDuration(DurationUnit.MILLISECONDS).inWholeDays
        // Both bounds compare whole days since the epoch. A message dated in its first 364 days is
        // rejected, and so is one dated 364 or more days after today.
        if (messageDays < 364L ||
            messageDays >= System.currentTimeMillis().toDuration(DurationUnit.MILLISECONDS).inWholeDays + 364
        ) {
            return
        }

        // ACM data.
        val smartHomeSwitch = acmMessage.data

        // we're only interested in valid switch power-state update messages
        if (smartHomeSwitch == null || smartHomeSwitch.switchType?.toInt() != 0) {
            return
        }

        // data
        val smartHomeIdentifier = smartHomeSwitch.deviceAin.orEmpty()
        val isOn = smartHomeSwitch.isOn()

        // device
        var smartHomeDevice = smartHomeRepository.getDevice(smartHomeIdentifier)
        if (smartHomeDevice == null) {
            updateSmartHomeData(context)
            smartHomeDevice = smartHomeRepository.getDevice(smartHomeIdentifier)
        }

        if (smartHomeDevice != null) {
            // When the identifier also names a group, every member of that group gets the same
            // on/off state before the device itself is handled.
            val smartHomeGroup = smartHomeRepository.getGroup(smartHomeIdentifier)
            if (smartHomeGroup != null) {
                val devices = smartHomeRepository.getDevicesInGroup(smartHomeGroup)
                for (device in devices) {
                    setDeviceEnabled(device, isOn)
                }
            }


            // data assertion
            val deviceSettings = smartHomeRepository.getTemplate(smartHomeDevice.identifier)

            updateDeviceState(smartHomeDevice, deviceSettings, acmMessage)

            // log
            Logger.info(
                "Smart Home",
                "[ACM] Actor " + if (isOn) "switched on" else "switched off"
            )

            // The device's own enabled flag is set only after its timeline event has been created.
            setDeviceEnabled(smartHomeDevice, isOn)

            // notify about the switched device
            if (smartHomeDevice.isAvailable && deviceSettings?.isNotificationEnabled == true) {
                val switchNotifier = SmartHomeNotifier(context)
                switchNotifier.notifySwitchedDevices(listOf(smartHomeDevice), telbeVia!!)
            }
        }
    }

    /**
     * Sets a smart home device enabled flag.
     * @param smartHomeDevice the device
     * @param isEnabled enabled flag
     */
    private fun setDeviceEnabled(smartHomeDevice: SmartHomeDevice, isEnabled: Boolean) {

        smartHomeRepository.setEnabled(smartHomeDevice, isEnabled)

    }

    /**
     * Updates the device state and creates an event in the timeline.
     * @param smartHomeDevice device
     * @param deviceSettings smart home device settings
     * @param acmMessage ACM message
     */
    private fun updateDeviceState(
        smartHomeDevice: SmartHomeDevice,
        deviceSettings: SmartHomeDevice2?,
        acmMessage: AcmMessage<SmartHomeSwitch>
    ) {
        // create the timeline event
        smartHomeRepository.createEvent(
            smartHomeDevice,
            telbeVia!!.label,
            acmMessage.data!!.deviceAin!!,
            acmMessage.data!!.isOn(),
            deviceSettings?.photoPath,
            acmMessage.time
        )

        // analytics
        AnalyticsHelper.logEvent("sh_timeline_event")
        // The event is posted on the main thread, because this handler may run elsewhere.
        if (deviceSettings?.isNotificationEnabled == true) {
            // send event
            postEventOnMainThread(EmptyEvent())
        }
    }
}
