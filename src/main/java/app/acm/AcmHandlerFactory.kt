/*
 * Maps an ACM event id and its box to the handler object for that event, or to null when no
 * handler applies. A missing box is accepted only for the box migration event; every other id
 * needs one. Ids are matched in a single when over literal codes, and unknown ids are logged
 * through AcmMessage.describe. AcmReceiver.onMessage calls this after starting the background task
 * for the message.
 */
package app.acm

import android.content.Context
import acmmodel.AcmMessage
import app.events2.FirstBoxEventHandler
import app.events2.SecondBoxEventHandler
import app.smarthome.ActorSwitchHandler
import app.smarthome.BoxMessageHandler
import app.smarthome.SmartHomeAcmHandler
import app.smarthome.ThermostatWindowStateHandler
import call.acm.handler.CallHandler as CallAddedHandler
import call.acm.handler.FaxHandler as CallDeletedHandler
import call.acm.handler.EmptyAcmHandler as CallListHandler
import call.acm.handler.TamHandler as CallRefreshHandler
import call.acm.handler.MissedCallHandler as CallStatusHandler
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.acm.handler.AcmBoxUpdateReportHandler
import de.zalriza.android.one.acm.handler.AcmMessageHandler2
import de.zalriza.android.one.acm.handler.AcmNewHomeNetworkDeviceHandler
import de.zalriza.android.one.acm.handler.AcmNoOpHandler
import de.zalriza.android.one.acm.handler.AcmSoftwareUpdateHandler
import de.zalriza.android.one.acm.handler.AcmVoidHandler
import de.zalriza.android.one.acm.handler.BoxMigrationHandler
import de.zalriza.android.one.acm.handler.RevokeMessageHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import kotlinx.coroutines.CoroutineScope

internal object AcmHandlerFactory {

    /**
     * boxSenderId reaches only BoxMigrationHandler, and coroutineScope only
     * AcmNewHomeNetworkDeviceHandler; every other handler gets just context, box and event id.
     */
    @JvmStatic
    fun createHandler(
        context: Context,
        telbeVia: TelbeVia?,
        eventId: Int,
        boxSenderId: String? = null,
        coroutineScope: CoroutineScope,
    ): AcmMessageHandler2<*>? {
        // Certain AcmMessages do not have a telbeVia associated (fe. BoxMigrationEvent)
        // However, we need the sender id of that Message also when there is no telbeVia present...
        if (telbeVia == null) {
            // onMessage passes a null box only for the migration event, so this branch builds
            // BoxMigrationHandler with a null box and the message's sender id.
            return if (AcmMessage.BoxMigrationEvent == eventId) {
                BoxMigrationHandler(context, telbeVia, eventId, boxSenderId)
            } else {
                // Any other id without a box gets no handler and is logged under the AcmUtils tag.
                Logger.instance.warn(
                    TAG,
                    "In order to find a valid ACM Handler for event $eventId, telbeVia must not be null!"
                )
                null
            }
        }

        // telbeVia is non-null from here on. Two different BoxMessageHandler classes are used: the
        // fully qualified one for 300, 500 and 502, and the imported smarthome one for 46.
        return when (eventId) {
            // DECT module
            300,
            500,
            502 -> de.zalriza.android.one.acm.handler.BoxMessageHandler(context, telbeVia, eventId)

            102 -> SmartHomeAcmHandler(context, telbeVia, eventId)
            103 -> ActorSwitchHandler(context, telbeVia, eventId)
            104 -> ThermostatWindowStateHandler(context, telbeVia, eventId)
            46 -> BoxMessageHandler(context, telbeVia, eventId)
            400 -> AcmVoidHandler(context, telbeVia, eventId)
            800 -> AcmNewHomeNetworkDeviceHandler(context, telbeVia, eventId, coroutineScope)

            // Phonebook module
            41 -> CallAddedHandler(context, telbeVia, eventId)
            // The import aliases hide the real classes: 41 above builds CallHandler, this line
            // MissedCallHandler, then TamHandler for 43, FaxHandler for 47 and EmptyAcmHandler for
            // 55.
            42 -> CallStatusHandler(context, telbeVia, eventId)
            43 -> CallRefreshHandler(context, telbeVia, eventId)
            47 -> CallDeletedHandler(context, telbeVia, eventId)
            55 -> CallListHandler(context, telbeVia, eventId)

            // various
            48 -> FirstBoxEventHandler(context, telbeVia, eventId)
            49 -> SecondBoxEventHandler(context, telbeVia, eventId)
            600 -> AcmSoftwareUpdateHandler(context, telbeVia, eventId)
            700 -> RevokeMessageHandler(context, telbeVia, eventId)
            // A when takes the first matching branch, so this entry applies only if
            // BoxMigrationEvent differs from every literal above; here the box is non-null.
            AcmMessage.BoxMigrationEvent -> BoxMigrationHandler(context, telbeVia, eventId, boxSenderId)
            44 -> AcmNoOpHandler(context, telbeVia, eventId)
            45 -> AcmBoxUpdateReportHandler(context, telbeVia, eventId)

            else -> {
                // Unknown ids are logged at info level with AcmMessage.describe's text and yield
                // no handler.
                Logger.instance.info("ACM", AcmMessage.describe(eventId))
                null
            }
        }
    }

    private const val TAG = "AcmUtils"
}
