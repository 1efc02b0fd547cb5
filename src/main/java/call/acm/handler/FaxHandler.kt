/*
 * Stores a received fax from an ACM FaxRecord message as an incoming call with a fixed intern
 * port, port name and a duration of 1, whose number is a download path built from the record's
 * tamPath. After saving it syncs contacts, shows a notification and posts an EmptyEvent. A message
 * without data, with id 0 or without tamPath triggers a call-list refresh instead.
 */
package call.acm.handler

import acm.call.FaxRecord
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

class FaxHandler(context: Context, telbeVia: TelbeVia,
                 eventId: Int) : AcmCallHandler<FaxRecord>(context, telbeVia, eventId) {

    override fun getMessageType(): Type {
        return GenericTypeToken(FaxRecord::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<FaxRecord>) {
        val faxRecord = acmMessage.data

        if (faxRecord != null && faxRecord.id != 0L && faxRecord.tamPath != null) {
            val call = buildCall(acmMessage)

            call.setInternPort("5")
            call.setInternPortName("FonFax")
            call.type = Call.CallType.INCOMING
            call.duration = 1
            call.setNumber("/download.lua?path=" + faxRecord.tamPath)

            // A constraint violation on save is only logged; contact sync, the notification and
            // the event still run for the unsaved call.
            try {
                legacyRepository.saveModel(call)
            } catch (e: SQLiteConstraintException) {
                Logger.error("AcmFaxHandler", "Exception while saving Call Model", e)
            }

            ContactSync.updateCall(call)
            NotificationHelper.create(context).showCallNotifications(mutableListOf(call), telbeVia!!)

            postEventOnMainThread(EmptyEvent())
        } else {
            // ACM message do not contain enough information, refresh call list.
            refreshCallList()
        }
    }

    companion object {

        @JvmField
        val MAX_RETRIES = 8
    }
}
