/*
 * Accepts CallRecord messages under the shared call-handler base and does nothing with them: no
 * call is stored, no notification is shown and no event is posted.
 */
package call.acm.handler

import acm.call.CallRecord
import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.one.commondata.models.TelbeVia
import java.lang.reflect.Type

class EmptyAcmHandler(context: Context, telbeVia: TelbeVia,
                      eventId: Int) : AcmCallHandler<CallRecord>(context, telbeVia, eventId) {

    override fun getMessageType(): Type {
        return GenericTypeToken(CallRecord::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<CallRecord>) {
    }
}
