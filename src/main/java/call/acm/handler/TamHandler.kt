/*
 * Stores a message announced by an ACM TamMessage as an incoming call whose number is a download
 * path built from tamPath. Its intern port comes from the message name and its port name from the
 * message path. Saving is followed by contact sync, a notification, a debug log and an EmptyEvent.
 * An invalid message triggers a call-list refresh instead.
 */
package call.acm.handler

import acm.call.TamMessage
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.utils.ContactSync
import notification.NotificationHelper
import java.lang.reflect.Type

class TamHandler(context: Context, telbeVia: TelbeVia,
                 eventId: Int) : AcmCallHandler<TamMessage>(context, telbeVia, eventId) {

    private fun isValidTamMessage(tamMessage: TamMessage): Boolean {
        // Valid means a non-zero id with both tamPath and path present; path is dereferenced with
        // !! below, so this check guarantees that dereference succeeds.
        return tamMessage.id != 0L && tamMessage.tamPath != null && tamMessage.path != null
    }

    override fun getMessageType(): Type {
        return GenericTypeToken(TamMessage::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<TamMessage>) {
        val tamMessage = acmMessage.data!!

        if (isValidTamMessage(tamMessage)) {
            val call = buildCall(acmMessage)

            // A null name becomes an empty intern port.
            call.setInternPort(tamMessage.name.orEmpty())
            call.setInternPortName(tamMessage.path!!)
            call.type = Call.CallType.INCOMING
            call.setNumber("/download.lua?path=" + tamMessage.tamPath)

            try {
                legacyRepository.saveModel(call)
            } catch (e: SQLiteConstraintException) {
                Logger.error("AcmHandler", "Exception while saving Call Model", e)
            }

            ContactSync.updateCall(call)
            NotificationHelper.create(context).showCallNotifications(mutableListOf(call), telbeVia!!)
            Logger.debug("ACM Notification for TAM was triggered")
            postEventOnMainThread(EmptyEvent())
        } else {
            // ACM message do not contain enough information, refresh call list.
            refreshCallList()
        }
    }
}
