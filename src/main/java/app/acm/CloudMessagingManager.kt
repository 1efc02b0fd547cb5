package app.acm

import analytics.AnalyticsHelper
import android.content.Context
import app.acm2.AcmRegistry
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.acm.work.CloudMessagingWorker
import de.zalriza.android.one.boxmigration.BoxMigrationHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeVia as BoxRecord
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Process-wide entry point that starts, refreshes and resets cloud messaging registration for the
 * current box.
 */
object CloudMessagingManager {
    private val exceptionHandler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, exception ->
            Logger.instance.error("ACM", exception.message, exception)
        }

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the others; uncaught exceptions
     * reach exceptionHandler and are only logged.
     */
    private val job: Job = SupervisorJob()
    private var coroutineScope : CoroutineScope = CoroutineScope(job + Dispatchers.Default + exceptionHandler)

    private var legacyRepository: BoxRepository = RepositoryProvider.boxStateRepository
    private var telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository

    /**
     * Order matters, because the index of the matching key is reported to analytics as the
     * registration path id.
     */
    private val senderIdKeys = listOf(
        AcmReceiver::class.java.name,
        CloudMessagingWorker::class.java.name,
        BoxMigrationHandler::class.java.name,
        // The remote usage switch's task waits in unbuilt/ (README: its app registration callable);
        // its registrations keep their key by the task's name.
        "app.task.ChangeRemoteUsageStatusTask"
    )

    @JvmStatic
    internal val scope: CoroutineScope
        get() = coroutineScope


    /**
     * Logs the calling path and starts the cloud messaging setup.
     *
     * @param context the activity context
     * @param udn identifier of this FRITZ!Box
     */
    private fun registerGcmApp(context: Context, udn: String) {
        // Yields -1 when no stack frame belongs to a listed class.
        val traceIndex = Thread.currentThread().stackTrace.obtainSenderTrace(senderIdKeys)
        AnalyticsHelper.logEventWithParameter("gcm_app_register", "gcm_app_register_path_id", traceIndex)
        AcmRegistry.startSetup(context, udn)
    }

    /**
     * Starts the cloud messaging setup for the current FRITZ!Box or,
     * if it is already configured, refreshes the app token.
     *
     */

    @JvmStatic
    fun configure(context: Context) {
        // Not configured and no setup running: clear leftover registry data first, then start a
        // fresh setup.
        if (!isConfiguredOrPending(context)) {
            if (AcmRegistry.isRegistered(context)) {
                AcmRegistry.deleteStoredData(context)
            }

            // Find box ids
            val box = telbeViaRepository.getCurrent()
            // Prefers the udn and falls back to the label; with neither, nothing is registered.
            val senderId: String? = (box as BoxRecord?)?.getUdn() ?: box?.label

            if (senderId == null) {
                Logger.instance.verbose(TAG, "No FRITZ!Box available")
                return
            }

            registerGcmApp(context.applicationContext, senderId)
        } else if (isConfigured(context)) {
            Logger.instance.verbose(TAG, "Cloud messaging is already configured, skipping configuration, try app token refresh")
            refreshToken(context)
            CloudMessagingWorker.stopWorker(context)
        } else {
            Logger.instance.verbose(
                TAG,
                "Cloud messaging is still configuring, skipping configuration"
            )
        }
    }

    /**
     * @param resetArsRegistration also deletes all stored registration data,
     * so a new registration is needed afterwards.
     *
     * @see [AcmRegistry.deleteStoredData]
     */
    @JvmStatic
    fun resetRegistration(context: Context, telbeVia: TelbeVia?, resetArsRegistration: Boolean) {
        // The box is reconnected and removed from the repository whether or not the stored
        // registration data is deleted.
        telbeVia?.also {
            it.reconnect()
            RepositoryProvider.telbeViaRepository.remove(it)
        }

        // reset the stored registration data
        if (resetArsRegistration) {
            AcmRegistry.deleteStoredData(context)
            Logger.instance.verbose(TAG, "Deleted all AvmAppResponses")
        }
    }

    /**
     * Initializes cloud messaging with an [AcmReceiver] as callbacks.
     */
    @JvmStatic
    fun initialize(context: Context) {
        AcmRegistry.initialize(context, "YOUR_GCM_SENDER_ID", AcmReceiver(context, coroutineScope))
    }

    @JvmStatic
    fun isConfigured(context: Context): Boolean {
        // First get current fritz box
        val box = telbeViaRepository.getCurrent() ?: return false
        // Configured means registered and sync enabled on the current box; no current box means
        // not configured.
        return AcmRegistry.isRegistered(context) && box.isSyncEnabled
    }

    @JvmStatic
    fun isConfiguredOrPending(context: Context) = isConfigured(context) || isConfiguring

    @JvmStatic
    val isConfiguring: Boolean get() = AcmRegistry.setupInProgress.get()

    /**
     * Refreshes the app token registration.
     *
     * @param context the caller context
     * @param force forces the refresh, false by default
     */
    @JvmStatic
    fun refreshToken(context: Context, force: Boolean = false) {
        AcmRegistry.refreshRegistration(context, force)
    }

    //region private helpers
    private fun Array<StackTraceElement>.obtainSenderTrace(senderIdKeys: List<String>): Int {
        for (elem in this) {
            // Matches on a substring of the class name, so nested and anonymous classes of a
            // listed class also match. The topmost matching frame wins, not the lowest key index.
            val index: Int = senderIdKeys.indexOfFirst { elem.className.contains(it) }
            if (index >= 0) {
                return index
            }
        }
        return -1
    }
    //endregion

    private const val TAG = "ACM"
}
