/*
 * Handles one cloud message in the background: it builds a handler for the event id and box,
 * passes it the raw data, and logs any exception the handler throws.
 */
package app.background

import android.content.Context
import app.acm.AcmHandlerFactory
import app.acm.CloudMessagingManager
import app.executors.BackgroundTask
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import java.lang.ref.WeakReference

class ProcessCloudMessageTask(context: Context, private val telbeVia: TelbeVia?, private val eventId: Int, private val data: String): BackgroundTask<Void, Void, Void?>() {

    private val contextRef: WeakReference<Context> = WeakReference(context)

    companion object {
        private const val TAG = "ProcessCloudMessageTask"
    }

    override fun doInBackground(vararg params: Void?): Void? {
        val context = contextRef.get()!!
        // A null handler ends the task without handling the data. The context is held weakly, so
        // the `!!` above throws if it was already collected.
        val handler = AcmHandlerFactory.createHandler(context, telbeVia, eventId, coroutineScope = CloudMessagingManager.scope) ?: return null

        try {
            handler.receiveData(data, false)
        } catch (e: Exception) {
            Logger.error(TAG, "", e)
        }

        return null
    }

    override fun getPriority(): Int {
        return Int.MAX_VALUE
    }
}
