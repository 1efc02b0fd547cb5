/*
 * Holds process-wide registration settings (callbacks, project id, backend) and coordinates setup,
 * refresh, deletion of stored registration data and message resend requests to a relay. initialize
 * must run first, because callbacks is lateinit and finishSetup, the stored-response reader and
 * the Play services error path all read it. startSetup claims the setupInProgress flag and records
 * the udn, then hands the work to the configurator service. finishSetup releases the flag, reports
 * any error with that udn and then clears it. checkMessages decrypts the stored relay response
 * with the callbacks' cipher, parses it with Gson and sends a resend request for the given message
 * ids.
 */
package app.acm2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.preference.PreferenceManager
import app.acm2.AcmRegistry.RegistrationBackend.ARS
import app.acm3.AcmCallbacks
import app.relay.RelayApiBuilder
import app.request.AppResendMessagesRequest as ResendMessagesRequest
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.GsonBuilder
import de.zalriza.android.acm.model.RelayResponse
import de.zalriza.android.acm.services.ArsAppRegisterService
import de.zalriza.android.acm.services.MessagingConfiguratorService
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.util.concurrent.atomic.AtomicBoolean

object AcmRegistry {
    /**
     * Assigned only by initialize; isInitialized reports whether that has happened yet.
     */
    @JvmStatic
    lateinit var callbacks: AcmCallbacks
        private set
    @JvmStatic
    lateinit var appProjectId: String
    /**
     * Defaults to ARS and changes only through initialize, which again defaults it to ARS.
     */
    @JvmStatic
    var backend: RegistrationBackend = ARS
        private set
    @JvmStatic
    val setupInProgress = AtomicBoolean(false)
    /**
     * The udn of the setup in progress, or "" when none is running.
     */
    private var pendingUdn = ""

    @Suppress("unused")
    @JvmStatic
    fun startSetup(context: Context, udn: String) {
        // getAndSet returns the previous value, so a second call before finishSetup throws and
        // leaves the first setup's udn in place.
        if (setupInProgress.getAndSet(true)) {
            throw IllegalStateException("Setup is already in progress.")
        }
        this.pendingUdn = udn
        // Setup continues in the configurator service; while the flag stays set,
        // refreshRegistration does nothing.
        MessagingConfiguratorService.startConfigureOnlyCommand(context)
    }

    @Suppress("unused")
    @JvmStatic
    fun deleteStoredData(context: Context) {
        // Only ARS keeps stored data that can be cleared here; MFDN throws.
        when (backend) {
            ARS -> ArsAppRegisterService.clearRegistration(context)
            else -> throw IllegalStateException("Backend doesn't store any info that could be deleted.")
        }
    }

    @JvmStatic
    fun initialize(context: Context, appProjectId: String, callbacks: AcmCallbacks, backend: RegistrationBackend = ARS) {
        this.appProjectId = appProjectId
        this.callbacks = callbacks
        this.backend = backend
        // Any result other than SUCCESS is passed to callbacks.onResult, so a device with working
        // Play services produces no callback.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.applicationContext)
                .takeUnless { it == ConnectionResult.SUCCESS }?.let(this.callbacks::onResult)
    }

    @JvmStatic
    fun isRegistered(context: Context): Boolean {
        // Always asks the ARS service, whatever backend is configured.
        return ArsAppRegisterService.isRegistered(context)
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        // Checking through the property reference avoids the UninitializedPropertyAccessException
        // that reading callbacks directly would throw.
        return AcmRegistry::callbacks.isInitialized
    }

    @Suppress("unused")
    @JvmStatic
    fun finishSetup(error: Throwable?) {
        // The flag is cleared before the error callback runs; the udn is passed to onError before
        // it is reset below.
        setupInProgress.set(false)
        error?.let { callbacks.onError(pendingUdn, Exception(error)) }
        pendingUdn = ""
    }

    private fun readStoredRelayResponse(context: Context): RelayResponse? {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // The value is ciphertext produced elsewhere; when the key is absent, the method returns
        // null.
        val storedRelayRegistrationResponse = prefs.getString("app-message-reg-res", null)

        return if (storedRelayRegistrationResponse != null) {
            val relayRegistrationResJson = callbacks.stringCipher.decrypt(storedRelayRegistrationResponse)
            // An empty decryption result is treated as a failure rather than parsed.
            if (relayRegistrationResJson.length <= 0) {
                throw IllegalStateException("decryption of stored data failed")
            }
            val gson = GsonBuilder().create()
            gson.fromJson(relayRegistrationResJson, RelayResponse::class.java)
        } else {
            null
        }
    }

    /**
     * Request resending of messages regarding the current device with msg_id 44.
     */
    @Suppress("unused")
    @JvmStatic
    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
            NoSuchAlgorithmException::class, CertificateException::class)
    fun checkDefaultMessage(context: Context): Int {
        return checkMessages(context, 44)
    }

    /**
     * Request resending of messages regarding the current device with the msg_ids provided in messageIds.
     */
    @JvmStatic
    @Throws(IOException::class, KeyManagementException::class, KeyStoreException::class,
            NoSuchAlgorithmException::class, CertificateException::class)
    fun checkMessages(context: Context, vararg messageIds: Int): Int {
        // Calling with no ids fails with IllegalArgumentException before any stored data is read.
        require(messageIds.isNotEmpty())

        // Without a stored registration response there is no relay address, so the call fails.
        val storedRelayResponse = readStoredRelayResponse(context)
            ?: throw IllegalStateException("Could not read stored RelayResponse")

        // The non-null assertions throw NullPointerException if the stored response lacks an
        // address or password.
        val relayApi = RelayApiBuilder(context, storedRelayResponse.appRelayAddress!!, storedRelayResponse.appRelayPassword!!).build()
        // For example, checkMessages(ctx, 44, 45) builds a request from the list [44, 45].
        val resendRequest = messageIds.toList().let(::ResendMessagesRequest)
        val resendCall = relayApi.resendMessages(storedRelayResponse.appRelayAddress!!, resendRequest)
        // Only the response's status code is returned; the body is not read.
        return resendCall.execute().code()
    }

    /**
     * Shows user error dialog or notification, depending if the app shows an Activity
     *
     * If the Context[context] is an [Activity] the error dialog is displayed inside the Activity,
     * otherwise a notification is shown. Result codes that are not supported are only logged.
     *
     * @param context the Context in which the dialog is displayed
     * @param resultCode the Play services result code, acquired by a call to {@link GoogleApiAvailability.isGooglePlayServicesAvailable}
     * @param requestCode unique request code for this error
     * @param dialogCanceledCallback the callback that is executed when the user cancels the error dialog
     */
    @JvmStatic
    fun showPlayServicesError(context: Context, resultCode: Int, requestCode: Int, dialogCanceledCallback: () -> Unit) {
        if (resultCode == ConnectionResult.SUCCESS) {
            callbacks.config.info("Acm", "Play services result code was SUCCESS, do not show dialog for that!")
        } else if (resultCode == ConnectionResult.SERVICE_MISSING
                || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || resultCode == ConnectionResult.SERVICE_DISABLED
                || resultCode == ConnectionResult.SERVICE_INVALID
                || resultCode == ConnectionResult.SERVICE_UPDATING) {
            if (context is Activity) {
                // The lambda runs only when the user cancels the dialog; the DialogInterface it
                // receives is not used.
                GoogleApiAvailability.getInstance().showErrorDialogFragment(context, resultCode, requestCode) { di ->
                    notifyDialogCanceled(dialogCanceledCallback, di)
                }
                callbacks.config.info("Acm", "Play services error with code $resultCode shown as dialog!")
            } else {
                GoogleApiAvailability.getInstance().showErrorNotification(context, resultCode)
                callbacks.config.info("Acm", "Play services error with code $resultCode shown as notification!")
            }
        } else {
            callbacks.config.info("Acm", "Play services result code $resultCode not supported!")
        }
    }

    private fun notifyDialogCanceled(dialogCanceledCallback: () -> Unit, di: DialogInterface) {
        dialogCanceledCallback()
    }


    @JvmStatic
    fun refreshRegistration(context: Context, force: Boolean) {
        // Refresh is skipped for MFDN and while a setup is running.
        if (backend == ARS && !setupInProgress.get()) {
            ArsAppRegisterService.refreshIfNeeded(context, force)
        }
    }

    /**
     * Returns "" before any setup starts and again after finishSetup.
     */
    @Synchronized
    @JvmStatic
    @Suppress("MemberVisibilityCanBePrivate", "unused")
    fun getUdn(): String {
        return pendingUdn
    }

    /**
     * ARS is the default backend; deleteStoredData throws for MFDN and refreshRegistration ignores
     * it.
     */
    enum class RegistrationBackend {
        ARS, MFDN
    }
}
