/*
 * Stores a finished call from an ACM CallRecord message, once per record id and box, then syncs
 * contacts, shows a notification and posts an EmptyEvent on the main thread. A blank own number
 * marks the call as incoming and anything else as outgoing, and the numbers go into caller and
 * note to match.
 */
package call.acm.handler

import acm.call.CallRecord
import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.Call as BoxCall
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.utils.ContactSync
import de.zalriza.android.one.utils.PhoneNumberNormalizer
import notification.NotificationHelper
import java.lang.reflect.Type
import java.util.Date

class CallHandler(context: Context, box: TelbeVia, eventId: Int) : AcmCallHandler<CallRecord>(context, box, eventId) {
    override fun getMessageType(): Type {
        return GenericTypeToken(CallRecord::class.java)
    }


    override fun handleMessage(acmMessage: AcmMessage<CallRecord>) {
        val ownNumber = acmMessage.data!!.ownNumber
        // Writes back into the message itself: a null own number becomes empty and a present one
        // loses its trailing hash, so the blank check below sees the normalised value.
        acmMessage.data!!.ownNumber = if (ownNumber == null) "" else PhoneNumberNormalizer.stripTrailingHash(ownNumber)

        val callRecord = acmMessage.data!!

        // Id 0 and records already stored for this box are skipped with only a log line; unlike
        // the fax and missed-call handlers, no call-list refresh follows.
        if (callRecord.id != 0.toLong() && !legacyRepository.isCallStored(callRecord.id, telbeVia!!.label)) {
            // The call id is not 0 and the call is not stored yet.

            val call = legacyRepository.getCurrentCall() as BoxCall

            call.subtitle = callRecord.localNumber
            call.setDeviceId(telbeVia.label)

            val callTime = acmMessage.time!!
            // The call started duration seconds before the message time
            val date = Date(callTime.time - callRecord.duration * 1000L)
            call.setDate(date)
            call.setActive(true)
            call.timestamp = callRecord.id
            call.duration = callRecord.duration
            call.setInternPort("-1")
            val callName = callRecord.name
            if (!StringUtils.isBlank(callName)) {
                if (callName!!.trim { it <= ' ' }.isNotEmpty()) {
                    call.label = callName
                } else {
                    call.label = ""
                }
            } else {
                call.label = ""
            }

            // A null own number was turned into an empty string above, so it also ends up as
            // INCOMING.
            if (StringUtils.isBlank(callRecord.ownNumber)) {
                call.type = Call.CallType.INCOMING
                call.caller = callRecord.callerNumber!!
                call.note = callRecord.localNumber
            } else {
                call.type = Call.CallType.OUTGOING
                call.caller = callRecord.localNumber
                call.note = callRecord.ownNumber!!
            }

            legacyRepository.saveModel(call)
            ContactSync.updateCall(call)

            NotificationHelper.create(context).showCallNotifications(mutableListOf(call), telbeVia)

            postEventOnMainThread(EmptyEvent())
        } else {
            Logger.info("AcmHandler", "Skip processing. CallId==0 or already existing.")
        }
    }
}
