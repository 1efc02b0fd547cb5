/*
 * Handles a revoke message: it reads the event id from the EventInfo data and looks up the stored
 * box message with that id for the attached box. If one exists, it deletes it, cancels the box
 * message notification and posts an EmptyEvent. Missing data or no matching message leaves
 * everything as it was.
 */
package de.zalriza.android.one.acm.handler

import app.network2.AcmMessage
import app.network2.EventInfo
import app.network2.GenericTypeToken
import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.commondata.models.TelbeVia
import notification.NotificationHelper
import java.lang.reflect.Type

class RevokeMessageHandler(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<EventInfo>(context, telbeVia, eventId) {

    override fun getMessageType(): Type {
        return GenericTypeToken<EventInfo>(EventInfo::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<EventInfo>) {
        val data = acmMessage.data ?: return
        Logger.warn("AcmHandler", "revoke id " + data.eventId)
        // The !! cannot fail, because the constructor only accepts a non-null box.
        val box = telbeVia!!
        val message = legacyRepository.getBoxMessage(box.label, data.eventId)

        if (message != null) {
            legacyRepository.deleteModel(message)
            NotificationHelper.createHelper(context).cancelBoxMessageNotification()
            postEventOnMainThread(EmptyEvent())
        }
    }
}
