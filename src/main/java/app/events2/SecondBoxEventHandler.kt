/*
 * Turns incoming ACM messages that carry NasMountData into events posted on the main thread, each
 * wrapped in PayloadWrapperB.
 */
package app.events2

import android.content.Context
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.acm.handler.AcmMessageHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import app.nas.data.NasUnmountData as NasMountData
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import payload.NasMountDataWrapper as PayloadWrapperB
import java.lang.reflect.Type

internal class SecondBoxEventHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<NasMountData?>(context, telbeVia, eventId) {
    /**
     * Reports NasMountData as the payload type the base handler requests.
     */
    override fun getMessageType(): Type {
        return GenericTypeToken<NasMountData>(NasMountData::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<NasMountData?>) {
        // The !! throws when data is null, so a message without data produces no event.
        val data = acmMessage.data!!

        postEventOnMainThread(PayloadWrapperB(data))
    }
}
