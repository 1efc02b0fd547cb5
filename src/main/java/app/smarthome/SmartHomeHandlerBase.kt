/*
 * Base for ACM handlers of smart home messages, adding main-thread event posting and a reload of
 * smart home data. The reload runs a loader's execute and hands its result to update together with
 * the caller's success and error callbacks.
 */
package app.smarthome

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.postEventOnMainThread
import de.zalriza.android.one.acm.handler.AcmMessageHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider

abstract class SmartHomeHandlerBase<T>(context: Context, telbeVia: TelbeVia, eventId: Int) :
    AcmMessageHandler<T>(
        context,
        telbeVia, eventId
    ) {

    /**
     * Thin wrapper so subclasses post events on the main thread.
     */
    fun postEvent(event: Any) {
        postEventOnMainThread(event)
    }

    /**
     * Both callbacks default to no-ops. If loading or pushing throws, the error is logged.
     * When execute throws, update never runs, so the error callback is invoked here.
     */
    fun updateSmartHomeData(
        context: Context,
        updateSuccessCallback: () -> Unit = {},
        updateErrorCallback: () -> Unit = {}
    ) {
        // A new loader is built on each call from RepositoryProvider's repositories, not from any
        // repositories a subclass overrides.
        val loader: SmartHomeDataLoader = SmartHomeDataLoader(
            RepositoryProvider.getBoxStateRepository(),
            RepositoryProvider.getTelbeViaRepository(),
            RepositoryProvider.getSettingsRepository()
        )
        try {
            loader.update(
                loader.execute(context),
                { updateSuccessCallback() },
                { updateErrorCallback() }
            )
        } catch (error: Exception) {
            Logger.error(
                "AcmHandlerSmartHome",
                "Can not refresh smart home data",
                error
            )
            updateErrorCallback()
        }
    }
}
