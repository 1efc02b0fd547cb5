/*
 * Base for handlers that turn a typed ACM message about a call into a stored call, leaving
 * getMessageType and handleMessage to subclasses. buildCall copies the shared fields of a
 * CallRecord message onto the repository's current call, which subclasses then complete and save.
 * refreshCallList is the fallback when a message lacks data. It loads the box's call list and
 * shows notifications for the loaded calls. Only when this box is the one selected in preferences
 * does it also reload the timeline, deleting the box's old data once cached entries arrive.
 */
package call.acm.handler

import acm.call.CallRecord
import android.content.Context
import app.zaltetia.BoxConnectionMonitor
import app.network2.AcmMessage
import app.timeline.entry.TimelineEntry
import dataloader.TimelineLoaderManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.acm.handler.AcmMessageHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.Call as BoxCall
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.exceptions.NoPollDataAvailableError
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.utils.CallDisplayHelper
import notification.NotificationHelper
import dataloader.CallListDataLoader as CallListLoader

abstract class AcmCallHandler<T>(context: Context, telbeVia: TelbeVia, eventId: Int) : AcmMessageHandler<T>(context, telbeVia, eventId) {

    /**
     * Fills the repository's current Call, so every caller gets the same object back. Throws if
     * data, ownNumber, callerNumber or time is null, or if telbeVia is null.
     */
    protected fun buildCall(acmMessage: AcmMessage<out CallRecord>): BoxCall {
        val call = legacyRepository.getCurrentCall() as BoxCall

        // Both ownNumber and callerNumber are required, and note and subtitle both receive the own
        // number, so they start out with the same value.
        val callRecord = acmMessage.data!!
        call.note = callRecord.ownNumber!!
        call.caller = callRecord.callerNumber!!
        call.subtitle = callRecord.ownNumber!!
        call.setDeviceId(telbeVia!!.label)
        call.setDate(acmMessage.time!!)
        call.setActive(true)
        call.timestamp = callRecord.id
        call.label = CallDisplayHelper.getCallLabel(context, callRecord)

        return call
    }

    /**
     * Called by subclasses when a message is incomplete; every Exception raised while loading is
     * caught and logged below, so the caller carries on after it returns.
     */
    protected fun refreshCallList() {
        Logger.info("AcmHandler", "ACM triggered call list poll because ACM message did not contain all data")

        try {
            val callListLoader = CallListLoader(telbeVia!!)
            val loadResult = callListLoader.execute(context)

            // Calls anzeigen
            NotificationHelper.create(context).showCallNotifications(loadResult.calls, telbeVia)

            // Wenn die geladene Box die aktuelle ist, dann wird der Manager der den
            // Timeline Übersichtseinträgen verwaltet getriggert.
            if (telbeVia.label == PreferenceHelper.getCurrentMacA()) {
                // Only onCached acts here. onLoaded, onProgress and onError are empty, so timeline
                // load failures are not reported by this listener.
                TimelineLoaderManager(BoxConnectionMonitor.getInstance(), object : TimelineLoaderManager.Listener {
                    override fun onCached(cachedData: List<TimelineEntry>?) {
                        // Die alten Daten der Box werden gelöscht.
                        legacyRepository.deleteBoxData(telbeVia.label)
                    }

                    override fun onLoaded(timelineEntries: List<TimelineEntry>) {

                    }

                    override fun onProgress(timelineEntries: List<TimelineEntry>?) {

                    }

                    override fun onError(exception: Exception?) {

                    }
                }).loadTimeline(context, true)
            }

        } catch (e: NoPollDataAvailableError) {
            // Order matters: the two specific exceptions must come before the general Exception. A
            // refused remote request is logged only at info level.
            Logger.error("AcmHandler", "", e)
        } catch (e: RequestNotAllowedFromRemoteException) {
            Logger.info("AcmHandler", "Call List Daten können für diese Box nicht nachgeladen werden. Remote Zugriff auf die Box nicht erlaubt.")
        } catch (e: Exception) {
            Logger.error("AcmHandler", "", e)
        }

    }
}
