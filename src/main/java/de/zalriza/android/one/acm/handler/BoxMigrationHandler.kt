package de.zalriza.android.one.acm.handler

import app.network2.AcmMessage
import acm.BoxMigrationMessage
import app.network2.GenericTypeToken
import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.boxmigration.BoxMigrationHandler.handleBoxMigration
import de.zalriza.android.one.commondata.models.TelbeVia
import java.lang.ref.WeakReference
import java.lang.reflect.Type

/**
 * telbeVia may be null, which receiveData only allows for event id 850. Any other id combined with
 * a null box throws IllegalStateException.
 */
class BoxMigrationHandler(context: Context, telbeVia: TelbeVia?, eventId: Int, private val boxSenderId: String?) :
    AcmMessageHandler<BoxMigrationMessage>(context, telbeVia, eventId) {

    private val contextRef: WeakReference<Context> = WeakReference(context)

    override fun getMessageType(): Type {
        return GenericTypeToken<BoxMigrationMessage>(BoxMigrationMessage::class.java)
    }

    override fun handleMessage(acmMessage: AcmMessage<BoxMigrationMessage>) {
        // Without data, no migration is started.
        val data = acmMessage.data ?: return
        Logger.warn(
            "AcmHandler",
            "[ACM] Handle box migration message from " + data.oldBoxId + " to " + data.newBoxId
        )
        // Only the ids from the message and the sender id are passed on; the telbeVia field is not
        // used here.
        handleBoxMigration(contextRef, data.newBoxId, boxSenderId, data.migrationId, false)
    }
}
