package de.zalriza.android.one.acm.handler

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import app.network2.BranoLiaDynDns
import de.zalriza.android.one.commondata.models.TelbeVia

/**
 * Declares BranoLiaDynDns as its message type; receiving such a message has no effect.
 */
class AcmNoOpHandler(context: Context, telbeVia: TelbeVia, eventId: Int) : AcmMessageHandler<BranoLiaDynDns>(context, telbeVia, eventId) {
    override fun getMessageType(): GenericTypeToken<BranoLiaDynDns> {
        return GenericTypeToken(BranoLiaDynDns::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<BranoLiaDynDns>) {
        // Nothing to do here
    }
}
