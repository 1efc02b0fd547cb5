/*
 * Handles messages whose payload type is Void: the type token names Void and handleMessage does
 * nothing, so receiving such a message has no effect.
 */
package de.zalriza.android.one.acm.handler

import android.content.Context
import app.network2.AcmMessage
import app.network2.GenericTypeToken
import de.zalriza.android.one.commondata.models.TelbeVia
import java.lang.reflect.Type

internal class AcmVoidHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<Void>(context, telbeVia, eventId) {
    override fun getMessageType(): Type {
        return GenericTypeToken(Void::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<Void>) {}
}
