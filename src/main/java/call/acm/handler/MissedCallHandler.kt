/*
 * Stores a missed call from an ACM CallRecord message as a MISSED call, once per record id and
 * box, then syncs contacts, shows a notification and posts an EmptyEvent. A record with id 0 is
 * not stored; instead it is logged and the call list is reloaded through refreshCallList.
 */
package call.acm.handler

import acm.call.CallRecord
import android.content.Context
import android.os.SystemClock
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.Call as BoxCall
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.utils.CallDisplayHelper
import de.zalriza.android.one.utils.ContactSync
import notification.NotificationHelper
import java.lang.reflect.Type

class MissedCallHandler(context: Context, telbeVia: TelbeVia, eventId: Int) : AcmCallHandler<CallRecord>(context, telbeVia, eventId) {

    override fun getMessageType(): Type {
        return GenericTypeToken(CallRecord::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<CallRecord>) {
        val callRecord = acmMessage.data!!

        if (callRecord.id != 0.toLong()) {

            // Blocks the calling thread for one second before the duplicate check, so
            // handleMessage must not run on the main thread.
            SystemClock.sleep(1000)

            // Checked only after the pause, so a record stored in the meantime under the same id
            // and box is skipped with a log line.
            if (!legacyRepository.isCallStored(callRecord.id, telbeVia!!.label)) {
                val call = legacyRepository.getCurrentCall() as BoxCall

                call.subtitle = callRecord.localNumber
                call.setDeviceId(telbeVia.label)
                // Unlike CallHandler, the start time is the message time itself and is not shifted
                // back by the duration.
                call.setDate(acmMessage.time!!)
                // Unlike CallHandler, the own number is not normalised here; a missing one is stored as empty.
                call.note = callRecord.ownNumber ?: ""
                // callerNumber is required; a null value throws before anything is saved.
                call.caller = callRecord.callerNumber!!
                call.setActive(true)
                call.timestamp = callRecord.id
                call.duration = callRecord.duration
                call.setInternPort("-1")
                call.type = Call.CallType.MISSED
                call.label = CallDisplayHelper.getCallLabel(context, callRecord)

                legacyRepository.saveModel(call)

                ContactSync.updateCall(call)
                NotificationHelper.create(context).showCallNotifications(mutableListOf(call), telbeVia)

                postEventOnMainThread(EmptyEvent())
            } else {
                Logger.info("AcmHandler", "Skip processing. CallId already existing.")
            }
        } else {
            Logger.info("AcmHandler", "Skip processing. CallId==0.")
            refreshCallList()
        }
    }

    companion object {
        @JvmField
        val MAX_RETRIES = 8
    }
}
