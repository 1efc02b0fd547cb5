/*
 * Moves the current TelbeVia's stored data onto a newly detected box, identified by its UDN, and
 * then points the app at that box. handleBoxMigration launches one coroutine that runs a fixed
 * sequence. It skips if the MacA is unchanged, drops network clients, migrates the database,
 * rewrites the TelbeVia fields and rebuilds the client. It then optionally fetches a sender id and
 * re-registers cloud messaging, and finally posts an event on the main thread. A failed database
 * migration ends the sequence before any TelbeVia field is changed.
 */
package de.zalriza.android.one.boxmigration

import android.content.Context
import analytics.AnalyticsTracker as AnalyticsHelper
import androidx.lifecycle.asFlow
import app.acm.CloudMessagingManager
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.toMacA
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.JasonBoxInfoHelper
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import notification.NotificationChannelType
import notification.NotificationHelper

/**
 * Migrates the data of the current TelbeVia to a new box.
 */
object BoxMigrationHandler {

    /**
     * Created on first access only, so calls that never look up a sender id never ask
     * RepositoryProvider for the connectivity handler.
     */
    private val stateRepositoryLazy = lazy {
        createConnectionStateRepository()
    }

    /**
     * Only cancels notifications of the SMARTHOME channel; it does nothing if the context has been
     * collected or NotificationHelper returns null.
     */
    private fun showSmartHomeNotice(contextRef: WeakReference<out Context>) {
        val context = contextRef.get() ?: return

        NotificationHelper.getInstance(context)?.cancelChannelNotifications(NotificationChannelType.SMARTHOME)
    }

    private val stateRepository: ConnectivityHandler
        get() = stateRepositoryLazy.value

    /**
     * Returns at once, and all work runs in a coroutine on scope. The default scope is new for
     * each call and not tied to any caller's lifecycle.
     */
    @JvmStatic
    fun handleBoxMigration(
        contextRef: WeakReference<out Context>,
        newBoxUdn: String,
        newBoxSenderId: String? = null,
        newBoxModel: String? = null,
        shouldReregisterAcm: Boolean = false,
        scope: CoroutineScope = CoroutineScope(Dispatchers.Default),
        legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
        telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    ) {
        scope.launch {
            val newBoxMacA = newBoxUdn.toMacA()
            Logger.info("BoxMigrationHandler", "TelbeVia migration detected, the new MacA is $newBoxMacA")

            // Without a current TelbeVia there is nothing to migrate, so the coroutine ends
            // without logging.
            val currentTelbeVia = telbeViaRepository.getCurrent() ?: return@launch
            // label is compared with the MacA derived from newBoxUdn; when they are equal,
            // migrating would move data onto the same key.
            if (currentTelbeVia.label == newBoxMacA) {
                Logger.info(
                    tag = "BoxMigrationHandler",
                    message = "New macA and current macA are the same. Do not execute BoxMigration."
                )
                return@launch
            }

            // cleanup network clients
            val boxConnectionManager = BoxConnectionManagerProvider.getManager()
            // Clients are dropped before the database is touched, and reconnectBoxClient clears
            // them again after the fields change.
            boxConnectionManager.clearClients()

            // determine box model
            val modelName = newBoxModel ?: currentTelbeVia.uri
                ?.let { JasonBoxInfoHelper.load(it.host)?.name } ?: ""

            // migrate database
            if (!performDatabaseMigration(currentTelbeVia, newBoxMacA, legacyRepository)) {
                // On failure the TelbeVia still carries its old label, so none of the later steps
                // may run.
                return@launch
            }

            // collaterals
            showSmartHomeNotice(contextRef)

            // update the TelbeVia with the new box data
            updateBoxFields(
                currentTelbeVia,
                newBoxMacA,
                newBoxUdn,
                newBoxSenderId,
                modelName,
                telbeViaRepository
            )

            // reconnect the client with the new data
            reconnectBoxClient(currentTelbeVia)

            // fetch the new sender id if none was given
            if (newBoxSenderId == null) {
                // Runs after updateBoxFields, so telbeVia.label is already the new MacA. The
                // connection state and the client are both looked up under that new key.
                fetchNewBoxSenderId(currentTelbeVia, telbeViaRepository)
            }

            // Re-registration uses currentTelbeVia, which updateBoxFields has already mutated to
            // the new box values.
            if (shouldReregisterAcm) {
                refreshBoxRegistration(contextRef, currentTelbeVia)
            }

            // Reached even when the sender-id fetch failed, because fetchNewBoxSenderId catches
            // its own errors.
            AnalyticsHelper.trackEvent("box_migration_successful")
            Logger.info(tag = "BoxMigrationHandler", message = "box migration done")

            // last but not least: notify that box migration happened
            withContext(Dispatchers.Main) {
                // Posting inside withContext(Dispatchers.Main) makes subscribers receive the
                // EmptyEvent on the main thread.
                EventBusHolder.getEventBus().post(EmptyEvent())
            }

        }
    }

    private fun createConnectionStateRepository(): ConnectivityHandler {
        return RepositoryProvider.getConnectivityHandler()
    }

    /**
     * Waits for the box under the new label to be connected, asks it for the receiver status and
     * stores the result as vpnHost. Errors and timeouts are logged and counted but never rethrown.
     */
    private suspend fun fetchNewBoxSenderId(
        telbeVia: TelbeVia, telbeViaRepository: TelbeViaStore
    ) {
        try {
            // first suspends until an emitted state has isConnected. After 30 seconds withTimeout
            // cancels the wait and throws TimeoutCancellationException, which is caught at the end
            // of the method.
            withTimeout(30_000L) {
                val connectionState = stateRepository
                    .observeBoxConnectionState(telbeVia.label)
                    .asFlow()
                    .first { it.isConnected }
            }

            withContext(Dispatchers.IO) {
                try {
                    val boxClient = BoxConnectionManagerProvider.getManager()
                        .getClient(telbeVia.label)

                    val appMessageApi = boxClient.appRegistrationApi
                    val boxSenderId =
                        appMessageApi.getReceiverStatus((telbeVia as? StoredTelbeVia)?.getAppId() ?: "")
                    // If getCurrent() returns null, !! throws, and the catch below reports it as a
                    // migration error.
                    telbeViaRepository.getCurrent()!!.vpnHost = boxSenderId

                    telbeViaRepository.update(telbeVia)

                } catch (exception: Exception) {
                    AnalyticsHelper.trackEvent("box_migration_error")
                    Logger.error(tag = "BoxMigrationHandler", message = "error while fetching new boxSenderId", ex = exception)
                }
            }
        } catch (_: TimeoutCancellationException) {
            // The state is read once here only so the log shows why no connection was reached.
            val state: BoxConnectionState = RepositoryProvider.getConnectivityHandler().
                getBoxConnectionState2(telbeVia.label)

            AnalyticsHelper.trackEvent("box_migration_error")

            Logger.error("BoxMigrationHandler", "Not able to fetch new BoxSenderId since BoxConnectionState is $state")
        }
    }

    /**
     * Bridges the callback-based migrateBox into a suspend call. The success callback resumes with
     * true. The error callback resumes with the exception, which the catch turns into false after
     * tracking and logging it.
     */
    private suspend fun performDatabaseMigration(
        telbeVia: TelbeVia,
        newBoxMacA: String,
        repository: BoxRepository
    ): Boolean {
        return try {
            // clearAll runs with the old label before migrateBox, since telbeVia still holds the
            // source MacA at this point.
            suspendCancellableCoroutine { continuation ->
                NasHelper.getInstance().clearAll(telbeVia.label)

                repository.migrateBox(
                    sourceBoxMacA = telbeVia.label,
                    targetBoxMacA = newBoxMacA,
                    onBoxMigrationSuccess = {
                        Logger.info(tag = "BoxMigrationHandler", message = "runBoxMigrationFor success")
                        continuation.resume(true)
                    },
                    onBoxMigrationError = {
                        Logger.error(
                            tag = "BoxMigrationHandler",
                            message = "runBoxMigrationFor error: ${it.message}",
                            ex = it
                        )
                        continuation.resumeWithException(it)
                    }
                )
            }
        } catch (throwable: Throwable) {
            AnalyticsHelper.trackEvent("box_migration_error")
            Logger.error(tag = "BoxMigrationHandler", message = "BoxMigration error: ${throwable.message}", ex = throwable)
            false
        }
    }

    /**
     * Does nothing if the context is gone. The registration, including the ARS part, is reset
     * before configure sets cloud messaging up again.
     */
    private fun refreshBoxRegistration(contextRef: WeakReference<out Context>, telbeVia: TelbeVia) {
        val context = contextRef.get() ?: return
        CloudMessagingManager.resetRegistration(
            context = context,
            telbeVia = telbeVia,
            resetArsRegistration = true
        )
        CloudMessagingManager.configure(context)
    }

    /**
     * getClientForBox is called only for its effect of creating a client from the updated
     * TelbeVia. An IllegalStateException means no client could be built and is logged at info
     * level.
     */
    private fun reconnectBoxClient(telbeVia: TelbeVia) {
        val boxConnectionManager = BoxConnectionManagerProvider.getManager()
        boxConnectionManager.clearClients()

        try {
            boxConnectionManager.getClientForBox(telbeVia)
        } catch (exception: IllegalStateException) {
            Logger.info(tag = "BoxMigrationHandler", message = "no client", ex = exception)
        }
    }

    /**
     * Mutates the passed object in place, so the caller's currentTelbeVia carries the new values
     * into every later step.
     */
    private fun updateBoxFields(
        telbeVia: TelbeVia,
        newBoxMacA: String,
        newBoxUdn: String,
        newBoxSenderId: String?,
        newModelName: String,
        telbeViaRepository: TelbeViaStore
    ) {

        telbeVia.label = newBoxMacA
        telbeVia.branoLiaDomain = newBoxUdn
        // Null when the caller gave no sender id; fetchNewBoxSenderId fills it in later.
        telbeVia.vpnHost = newBoxSenderId
        (telbeVia as? StoredTelbeVia)?.setOriginModelName(telbeVia.model)
        telbeVia.model = newModelName

        // update persists the changed fields and replaceCurrent then makes this object the current
        // TelbeVia.
        telbeViaRepository.update(telbeVia)
        telbeViaRepository.replaceCurrent(telbeVia)

    }
}
