/*
 * Handles smart home error messages for one box and event id. The device is found by the message
 * identifier. If it is missing, smart home data is reloaded and the lookup is repeated once. Only
 * favorite devices reach handleThermostatError, whose callbacks delete the stored box message or
 * update or create it with the device name; an EmptyEvent is then posted.
 */
package app.smarthome

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.one.commondata.models.BoxMessage
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import java.util.Date
import smarthome.SmartHomeError

class BoxMessageHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    SmartHomeHandlerBase<SmartHomeError>(context, telbeVia, eventId) {

    override fun getMessageType(): GenericTypeToken<SmartHomeError> =
        GenericTypeToken(SmartHomeError::class.java)

    override fun handleMessage(acmMessage: AcmMessage<SmartHomeError>) {
        // A null identifier is looked up as an empty string; data must be non-null or this throws.
        val identifier: String = acmMessage.data!!.identifier.orEmpty()
        var smartHomeDevice: SmartHomeDevice? = smartHomeRepository.getDevice(identifier)
        if (smartHomeDevice == null) {
            // if we didn't find for any reason the device, sync fritz box
            updateSmartHomeData(context)
            // This lookup runs once updateSmartHomeData returns; if it still finds nothing, the
            // message is dropped without posting any event.
            smartHomeDevice = smartHomeRepository.getDevice(identifier)
        }
        val error = smartHomeDevice
        if (error != null && error.isFavorite) {
            smartHomeRepository.handleThermostatError(
                smartHomeDevice = error,
                ain = identifier,
                errorCode = acmMessage.data!!.errorCode,
                handleDeleteBoxMessage = { deleteMessage() },
                handleStoreBoxMessage = { updateOrCreateMessage(acmMessage = acmMessage, hkrName = error.getName()) },
                handleUnknownError = { }
            )
            // Posted for every favorite device, after handleThermostatError returns.
            postEvent(EmptyEvent())
        }
    }

    private fun deleteMessage() {
        val boxMessage: BoxMessage? = findMessage()
        if (boxMessage != null) {
            legacyRepository.deleteModel(boxMessage)
        }
    }

    /**
     * A stored message is keyed by the box label and this handler's eventId; telbeVia must be
     * non-null.
     */
    private fun findMessage(): BoxMessage? =
        legacyRepository.getBoxMessage(telbeVia!!.label, eventId)

    private fun updateOrCreateMessage(
        acmMessage: AcmMessage<SmartHomeError>,
        hkrName: String
    ) {
        val boxMessage: BoxMessage? = findMessage()
        if (boxMessage != null) {
            fillMessage(boxMessage, acmMessage, hkrName)
        } else {
            // Without a stored message, a new one is created from the label, error code, eventId
            // and device name, timed with the message time or now.
            val error = legacyRepository.createErrorMessage(
                telbeVia!!.label,
                acmMessage.data!!.errorCode, eventId,
                hkrName,
                acmMessage.time ?: Date()
            )
            legacyRepository.saveModel(error)
        }
    }

    private fun fillMessage(
        boxMessage: BoxMessage,
        acmMessage: AcmMessage<SmartHomeError>,
        hkrName: String
    ) {
        val smartHomeError = acmMessage.data!!
        boxMessage.priority = smartHomeError.errorCode
        boxMessage.message = hkrName
        // expiresAt takes the message time (now, when it has none). createdAt is reset to now on
        // every update.
        boxMessage.expiresAt = acmMessage.time ?: Date()
        boxMessage.createdAt = Date()
        legacyRepository.updateModel(boxMessage)
    }
}
