/*
 * Implements the ACM library callbacks: it supplies and stores per-box push credentials, registers
 * the app at the box, and dispatches incoming messages. Credentials live on the box record as a
 * sender id and an encryption key, read and written through the two extension properties at the
 * end. Incoming messages are matched to a stored box by sender id, then a background task and a
 * handler are started for the event id. The helper objects behind the interface properties are
 * created once per receiver and reused.
 */
package app.acm

import android.app.Activity
import android.content.Context
import app.acm2.AcmRegistry
import app.acm3.AcmCallbacks
import acmmodel.AcmMessage
import acmmodel.CallbackConfig
import acmmodel.ConfigCredentials
import auth.ClientIdProvider
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.acm.work.CloudMessagingWorker
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.database.models.TelbeVia as BoxRecord
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.models.gcm.AppMessageReceiver
import kotlinx.coroutines.CoroutineScope
import app.background.EventExecutors
import app.background.ProcessCloudMessageTask
import org.jetbrains.anko.runOnUiThread

class AcmReceiver(
    private val context: Context,
    private val coroutineScope : CoroutineScope,
    private val legacyRepository: BoxRepository = RepositoryProvider.boxStateRepository,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository

) : AcmCallbacks {
    private val eventTracker = AcmEventTracker()
    private val encryptor = AcmEncryptor()
    private val logger = AcmLogger()
    private val secretCipher = SecretCipher()

    companion object

    /**
     * Returns the first box whose sender id equals boxIdentifier exactly, or null for an empty
     * list, an empty identifier or no match. Since the getter turns an empty stored id into null,
     * unregistered boxes never match; identifier "abc" matches only a box storing "abc".
     */
    private fun findBoxBySenderId(
        boxIdentifier: String,
        availableBoxes: List<TelbeVia>
    ): TelbeVia? {
        if (availableBoxes.isEmpty()) {
            return null
        }
        if (boxIdentifier.isNotEmpty()) {
            // A box matches only when its branoLiaName equals the identifier exactly. Only lengths
            // are logged, never the identifiers themselves.
            availableBoxes.forEach { box ->
                Logger.instance.debug(
                    "ACM",
                    "compare senderIds - box(${box.branoLiaName?.takeUnless { it.isEmpty() }?.let { id -> "${id.length}) == aad(${boxIdentifier.length})" } ?: "empty)"}"
                )
                if (boxIdentifier == box.branoLiaName) {
                    return box
                }
            }
        } else {
            Logger.instance.info(
                "ACM",
                "Message did not contain a box identifier."
            )
        }
        return null
    }

    /**
     * Null when there is no current box, it has no sender id, or AcmRegistry reports the app
     * unregistered.
     */
    override fun getDeviceConfig(udn: String): ConfigCredentials? {
        return telbeViaRepository.getCurrent()?.let {
            // Credentials are offered only when the current box has a branoLiaName and this app is
            // registered.
            if (it.branoLiaName != null && AcmRegistry.isRegistered(context)) {
                ConfigCredentials(it.acmEncryptionKey, it.branoLiaName!!)
            } else {
                null
            }
        }
    }

    /**
     * Stops the worker and shows AcmRegistry's Play Services error for resultCode; the dialog
     * callback finishes the context only if it is an Activity.
     */
    override fun onResult(resultCode: Int) {
        CloudMessagingWorker.stopWorker(context)
        Logger.instance.verbose("ACM", "No valid Google Play Services APK found.")
        AcmRegistry.showPlayServicesError(context, resultCode, 9000) {
            if (context is Activity) {
                context.finish()
            }
        }
    }

    /**
     * A message whose sender id matches no stored box is dropped unless it is the migration event,
     * which runs with a null box. For example, event 41 from an unknown box only yields the
     * not-in-database text, while a known box gets a ProcessCloudMessageTask and a handler.
     */
    override fun onMessage(acmMessage: AcmMessage) {
        Logger.instance.debug(
            "ACM",
            "onMessageReceived: eventId==${acmMessage.eventId} boxIdentifier==${acmMessage.boxIdentifier}"
        )

        val availableBoxes = RepositoryProvider.telbeViaRepository.getAll()
        val box: TelbeVia? = findBoxBySenderId(acmMessage.boxIdentifier, availableBoxes)

        val message = if (box == null && acmMessage.eventId != AcmMessage.BoxMigrationEvent) {
            Logger.instance.info(
                "ACM",
                "Could not find the ACM encryption secret for ACM Message (Box already deleted?)"
            )
            "ACM: received event ${acmMessage.eventId} but box with identifier ${acmMessage.boxIdentifier} was not in database"
        } else {
            // The executor is chosen per event id; the task gets the application context.
            val executor = EventExecutors.getExecutor(acmMessage.eventId)
            ProcessCloudMessageTask(
                context.applicationContext,
                box,
                acmMessage.eventId,
                acmMessage.payload
            ).executeOnExecutor(executor)
            // The handler's simple class name, or "-" when the factory returns none, goes into the
            // status text.
            val handler = AcmHandlerFactory.createHandler(context, box, acmMessage.eventId, acmMessage.boxIdentifier, coroutineScope)
            with(acmMessage) { "ACM: received event $eventId for ${box?.name}: ${handler?.let { it.javaClass.simpleName } ?: "-"}" }
        }
        // The text is toasted only with the feature flag on; Anko's runOnUiThread shows it on the
        // main thread.
        if (PreferenceHelper.isFeatureOneEnabled()) {
            context.runOnUiThread { Toasts.show(context, message) }
        }
    }

    /**
     * Registers this app as receiver at the current box. Returns null when there is no current box
     * or address, when the box is reached remotely, when either response field is null or empty,
     * or when any exception is thrown.
     */
    override fun createCredentials(
        udn: String,
        cryptAlgorithms: String,
        appAvmAddress: String,
        appAvmPasswordHash: String
    ): CallbackConfig? {
        val box = telbeViaRepository.getCurrent()
        // Registration needs a current box with a local address, which is also sent as the
        // receiver address.
        val appId: String? = box?.localIpv4
        val localIp: String?
        if (appId == null) {
            Logger.instance.warn("ACM", "unknown UDN or no app ID for $udn")
            return null
        } else {
            // box is non-null here because appId was read from it.
            val isRemote = RepositoryProvider.connectivityHandler.isRemote(box!!.label)
            if (isRemote) {
                Logger.instance.debug(
                    "ACM",
                    "Skipped registration of App Instance at TelbeVia: isRemote?  $isRemote"
                )
                return null
            } else {
                localIp = box.localIpv4
            }
        }
        try {
            val avmClient = BoxConnectionManagerProvider.manager.getClient(box.label)
            val response = avmClient.appRegistrationApi.registerReceiver(
                AppMessageReceiver(
                    localIp,
                    cryptAlgorithms,
                    appAvmAddress,
                    appAvmPasswordHash
                )
            )
            Logger.instance.debug("ACM", "registerAcmReceiver: create config for $udn")
            val boxSenderId = response.boxSenderId
            val encryptionSecret = response.encryptionSecret
            // Only lengths, or "null or empty", are logged, so a 12-character id logs 12.
            // CallbackConfig takes the secret first and the sender id second, the same order as
            // ConfigCredentials.
            return if (boxSenderId.isNullOrEmpty() || encryptionSecret.isNullOrEmpty()) {
                val boxSenderIdLength =
                    boxSenderId?.let { id -> if (id.isNotEmpty()) id.length.toString() else "null or empty" }
                        ?: "null or empty"
                val gcmEncryptionKeyLength =
                    encryptionSecret?.let { key -> if (key.isNotEmpty()) key.length.toString() else "null or empty" }
                        ?: "null or empty"
                Logger.instance.info(
                    "ACM", "ERROR -> ACM AppMessageReceiverResponse wrong\n" +
                            "                                boxGcmSenderId: $boxSenderIdLength\n" +
                            "                                gcmEncyptionKey: $gcmEncryptionKeyLength"
                )
                null
            } else {
                CallbackConfig(encryptionSecret, boxSenderId)
            }
        } catch (e: Exception) {
            Logger.instance.error("ACM", "UDN: $udn", e)
            return null
        }
    }

    override fun findConfig(isRequestedSenderId: (String) -> Boolean): ConfigCredentials? {
        val existingBoxes = RepositoryProvider.telbeViaRepository.getAll()
        // Picks the first stored box whose branoLiaName passes the predicate; boxes without a name
        // are skipped.
        val box = existingBoxes.find {
            it.branoLiaName?.let(isRequestedSenderId) == true
        }
        // Null when no stored box matches; a matched box always has a non-null sender id, since
        // the predicate only ran on one.
        return box?.let {
            ConfigCredentials(it.acmEncryptionKey, it.branoLiaName!!)
        }
    }

    /**
     * first is stored as the encryption key and second as the sender id; the box is set as
     * current, then persisted. With no current box nothing is saved, though the worker is still
     * stopped.
     */
    override fun saveConfig(udn: String, config: ConfigCredentials) {
        CloudMessagingWorker.stopWorker(context)
        Logger.instance.debug("ACM", "onSetupComplete: update config for $udn")
        telbeViaRepository.getCurrent()?.also { boxToUpdate ->
            boxToUpdate.acmEncryptionKey = config.first
            boxToUpdate.branoLiaName = config.second
            telbeViaRepository.replaceCurrent(boxToUpdate)
            telbeViaRepository.update(boxToUpdate)
        }
    }

    override val clientSecret: String
        get() = context.getString(R.string.oauth2_secret)

    override val clientId: String
        get() = ClientIdProvider.clientId

    override val analyticsTracker: AcmEventTracker
        get() = eventTracker

    /**
     * The property named config returns the AcmLogger.
     */
    override val config: AcmLogger
        get() = logger

    override val cryptoProvider: AcmEncryptor
        get() = encryptor

    override val stringCipher: SecretCipher
        get() = secretCipher

    override val avmAddress: String
        get() = "2.26.2"

    /**
     * resetRegistration with false reconnects the current box and removes it from the store but
     * keeps AcmRegistry's data. A remote box then only sets a preference flag to set up later;
     * otherwise CloudMessagingManager.configure runs at once.
     */
    override fun clearSession() {
        telbeViaRepository.getCurrent()?.also { box ->
            CloudMessagingManager.resetRegistration(context, box, false)
            if (box.let { RepositoryProvider.connectivityHandler.isRemote(it.label) }) {
                Logger.instance.debug("ACM", "deleted all cloud messaging configs, postpone re-configure cloud messaging in remote state")
                PreferenceHelper.setReSetupCloudMessaging(true)
            } else {
                Logger.instance.debug("ACM",  "deleted all cloud messaging configs, re-configure cloud messaging now")
                CloudMessagingManager.configure(context)
            }
        }
    }

    /**
     * The toast needs the feature flag and a non-empty exception message.
     */
    override fun onError(udn: String, exception: Exception) {
        CloudMessagingWorker.stopWorker(context)
        Logger.instance.error("ACM", "onError", exception)
        if (PreferenceHelper.isFeatureOneEnabled() && !exception.message.isNullOrEmpty()) {
            context.runOnUiThread { Toasts.show(context, "ACM: ${exception.message}") }
        }
    }

}

// The box record keeps the push registration (sender id, key) under its own names.
private var TelbeVia.branoLiaName: String?
    get() = (this as BoxRecord).getBoxAcmSenderId().ifEmpty { null }
    set(value) = (this as BoxRecord).setBoxAcmSenderId(value)
/**
 * Both properties cast to the database record, so a TelbeVia of another class throws
 * ClassCastException; this getter, unlike the sender id one, keeps an empty key as is.
 */
private var TelbeVia.acmEncryptionKey: String
    get() = (this as BoxRecord).getAcmEncryptionKey()
    set(value) = (this as BoxRecord).setAcmEncryptionKey(value)
