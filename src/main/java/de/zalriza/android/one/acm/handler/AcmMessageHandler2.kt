/*
 * Contract for handlers that receive raw string data, report their payload type and handle typed
 * messages.
 */
package de.zalriza.android.one.acm.handler

import app.network2.AcmMessage
import java.lang.reflect.Type

interface AcmMessageHandler2<T> {
    fun receiveData(data: String, savedMessage: Boolean)

    fun getMessageType(): Type?

    fun handleMessage(acmMessage: AcmMessage<T>)
}
