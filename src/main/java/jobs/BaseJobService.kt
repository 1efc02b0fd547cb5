package jobs

import androidx.core.app.JobIntentService
import de.zalriza.android.fundamentals.logger.Logger

/**
 * The app's base of work handed to a job service (AndroidX JobIntentService): callers queue an
 * intent with enqueueWork under the service's job id, and onHandleWork runs it in the background.
 */
abstract class BaseJobService : JobIntentService() {

    override fun onCreate() {
        super.onCreate()
        Logger.debug(javaClass.simpleName, "job service created")
    }

    override fun onDestroy() {
        Logger.debug(javaClass.simpleName, "job service destroyed")
        super.onDestroy()
    }
}
