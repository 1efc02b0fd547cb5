/*
 * Turns incoming ACM messages that carry FirstBoxMessage data into events posted on the main
 * thread, each wrapped in PayloadWrapper.
 */
package app.events2

import android.content.Context
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.acm.handler.AcmMessageHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import app.nas.data.NasMountData as FirstBoxMessage
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import payload.PayloadWrapper
import java.lang.reflect.Type

internal class FirstBoxEventHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<FirstBoxMessage?>(context, telbeVia, eventId) {
    /**
     * Supplies the FirstBoxMessage payload type that the base handler asks for.
     */
    override fun getMessageType(): Type {
        return GenericTypeToken<FirstBoxMessage>(FirstBoxMessage::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<FirstBoxMessage?>) {
        // The !! throws NullPointerException when a message arrives without data, so no event is
        // posted in that case.
        val data = acmMessage.data!!

        postEventOnMainThread(PayloadWrapper(data))

    }
}
