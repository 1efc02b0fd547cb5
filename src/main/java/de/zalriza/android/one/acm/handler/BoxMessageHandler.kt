package de.zalriza.android.one.acm.handler

import app.network2.AcmMessage
import app.network2.GenericTypeToken
import app.network2.PushMessage
import android.content.Context
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import notification.NotificationHelper
import java.lang.reflect.Type
import java.util.Date

/**
 * An Event (like "End of TAM message" or "WLAN is now 2.4GHz")
 * from the box needs to be displayed as notification and needs to be
 * posted as EventBus event
 *
 */
class BoxMessageHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<PushMessage>(context, telbeVia, eventId) {

    override fun getMessageType(): Type {
        return GenericTypeToken<PushMessage>(PushMessage::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<PushMessage>) {
        // A message without data is dropped: nothing is stored, no notification is shown, no event
        // is posted.
        val pushMessage = acmMessage.data ?: return

        // store in database and display notification
        val box = telbeVia!!
        // telbeVia cannot be null here, because this class's constructor only accepts a non-null
        // box.
        val boxMessage = legacyRepository.createBoxMessage(
            box.label,
            pushMessage.msgId,
            eventId,
            pushMessage.prio,
            pushMessage.message,
            pushMessage.url,
            acmMessage.time,
            Date(System.currentTimeMillis())
        )
        legacyRepository.saveModel(boxMessage)
        NotificationHelper.createHelper(context).showBoxMessageNotification(boxMessage, telbeVia)
        postEventOnMainThread(EmptyEvent())
    }
}
