/*
 * Gathers app-wide helpers: reading the product name, proximity and power-save checks, credential
 * validation, clipboard copying, restarting the process, and wiping the current box's local data.
 * The reset path starts at clearAllData. It shows an optional progress dialog, recreates the box
 * task executor and clears the audio cache for the current box label, then hands off to resetApp.
 * resetApp either reconnects the current box and clears its data in the success callback, or, on a
 * SecurityException, clears the database, the messaging registration and the preferences directly.
 * clearLocalData and clearPreferences are shared by both reset branches.
 */
package de.zalriza.android.one.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.os.PowerManager
import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.fundamentals.audioplayer.CachedAudioPlayer
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.AppUtils
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.StartActivity
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.SoapCredentials
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.repository.RepositoryProvider
import kotlin.math.min
import app.acm.CloudMessagingManager
import notification.CallNotifier
import notification.NotificationHelper

object AppHelper {

    /**
     * Fetched once, when the object is first accessed, and reused by resetApp.
     */
    private val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()

    @JvmStatic
    fun getShortAppName(maxLength: Int): String {
        // Sanitizes the product id string and keeps at most maxLength characters. take throws
        // IllegalArgumentException for a negative maxLength, and the !! throws when there is no
        // app state.
        return AppUtils.sanitize(
            OneApplication.getAppState()!!.getString(
                R.string.app_product_id
            )
        ).take(maxLength)
    }

    @JvmStatic
    fun isNearProximity(currentProximity: Float, sensor: Sensor): Boolean {
        // The threshold is the smaller of 5 and the sensor's maximum range. With a maximum range
        // of 1, a reading of 0 counts as near and 1 does not; with a range of 8, any reading below
        // 5 is near.
        return currentProximity < min(5.0f, sensor.maximumRange)
    }

    /**
     * Checks whether the soap credentials are set for reasonable operation.
     *
     * @param soapCredentials the soap credential to check
     * @return true if the provided soap credentials have a domain, a path, and a password set
     */
    @JvmStatic
    fun hasValidCredentials(soapCredentials: SoapCredentials?): Boolean {
        // A null object, or an empty domain, host or password, each give false.
        return soapCredentials != null && !StringUtils.isEmpty(soapCredentials.domain) && !StringUtils.isEmpty(
            soapCredentials.host
        ) && !StringUtils.isEmpty(soapCredentials.password)
    }

    /**
     * With a null box only preferences and notifications are cleared; with a box, its label is
     * also passed to the NAS helper for background clearing.
     */
    private fun clearLocalData(context: Context, telbeVia: TelbeVia?) {
        clearPreferences(context)
        telbeVia?.let {
            NasHelper.getInstance().clearInBackground(it.label, null)
        }
    }

    private fun resetApp(
        context: Context,
        progressDialog: ProgressDialog?,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        // Only the current box is reconnected, and its outcome is reported through the connect
        // callbacks: success clears that box's local data, failure goes to showResetError.
        try {
            telbeViaRepository.getCurrent()?.let { box ->
                telbeViaRepository.connect(
                    box,
                    onSuccess = {
                        continueAfterReset(
                            context,
                            box,
                            onSuccess
                        )
                    },
                    onError = { e ->
                        showResetError(
                            progressDialog,
                            context,
                            onError,
                            e
                        )
                    })
                return
            }
        } catch (securityException: SecurityException) {
            // SecurityException is caught before the general Exception branch so that this
            // recovery path is reachable. It clears local data without a box, so no NAS data is
            // cleared here.
            RepositoryProvider.clearDatabase()
            try {
                CloudMessagingManager.resetRegistration(context, null, true)
                clearLocalData(context, null)
                onSuccess()
            } catch (e: Exception) {
                Logger.error("", "Resetting the preferences failed", e)
                onError(e)
            }
        } catch (exception: Exception) {
            // Any other failure is logged, closes the dialog and is reported to the caller.
            Logger.error("", "Resetting the database failed", exception)
            progressDialog?.dismiss()
            onError(exception)
            return
        }
    }

    private fun continueAfterReset(context: Context, box: TelbeVia, onSuccess: () -> Unit) {
        clearLocalData(context, box)
        onSuccess()
    }

    /**
     * Used for the connect failure: dismisses the dialog first, then shows a toast and forwards
     * the error.
     */
    private fun showResetError(
        progressDialog: ProgressDialog?,
        context: Context,
        onError: (Throwable) -> Unit,
        e: Throwable
    ) {
        progressDialog?.dismiss()
        ToastHelper.showToast(context, R.string.first_start_connect_error_message)
        onError(e)
    }

    /**
     * Restores the hint and welcome card flags to false or -1, removes stored template, mesh and
     * weak-connection hint state, and cancels all notifications, including the call notification.
     */
    private fun clearPreferences(context: Context) {
        PreferenceHelper.setBranoLiaMailHintHidden(false)
        PreferenceHelper.setLastFragmentId(-1)
        PreferenceHelper.setWelcomeCardHidden(false)
        PreferenceHelper.setWelcomeCardCreated(-1)
        PreferenceHelper.clearSmartHomeTemplatePreferences()
        PreferenceHelper.clearMeshHintState()
        PreferenceHelper.clearWeakConnectionHintState()
        NotificationHelper.getInstance(context).clearAllNotifications()
        CallNotifier.cancel(context)
    }

    /**
     * Restarts the app from the app's start activity.
     */
    @JvmStatic
    fun restartApp(context: Context) {
        // An activity context is finished before the start activity is launched, then the process
        // exits with status 0, so none of the old process state carries over.
        val intent = Intent(context, StartActivity::class.java)
        if (context is Activity) {
            context.finish()
        }
        context.startActivity(intent)
        // hard restart by exiting the process
        Runtime.getRuntime().exit(0)
    }

    /**
     * Copies a text to the clipboard
     */
    fun copyToClipboard(context: Context, text: String) {
        val clipboard: ClipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the product id string.
        val clipData: ClipData =
            ClipData.newPlainText(context.getString(R.string.app_product_id), text)
        clipboard.setPrimaryClip(clipData)
    }

    /**
     * Determines if the device is in power save active and the app has no power save exemption
     * @return `true` if the device is in power save active, otherwise `false`
     */
    fun isPowerSaveActive(context: Context): Boolean {
        // getSystemService may return null, which yields false. The result is true only when power
        // save mode is on and this package has no battery optimization exemption.
        val powerManager = context.getSystemService(PowerManager::class.java)
        return powerManager != null && powerManager.isPowerSaveMode && !powerManager.isIgnoringBatteryOptimizations(
            context.packageName
        )
    }

    /**
     * Clears the local data on this device related to the current box and resets the app.
     *
     * @param context   the current activity context,
     * @param onSuccess called after the reset succeeded.
     * @param onError   called when the operation failed.
     */
    fun clearAllData(
        context: Context,
        onSuccess: () -> Unit,
        onError: (Throwable) -> Unit
    ) {
        var progressDialog: ProgressDialog? = null
        try {
            // Showing the dialog may throw. The exception is swallowed and progressDialog stays
            // null, so the later dismiss calls are skipped through the safe call.
            progressDialog = ProgressDialog.show(
                context,
                context.getString(R.string.settings_unlink_box_title),
                context.getString(R.string.settings_unlink_box_message)
            )
        } catch (ignored: Exception) {
            // continue without a progress dialog
        }


        // The executor is recreated before any clearing or resetting starts.
        BoxConnectionMonitor.getInstance().taskExecutor.recreateExecutor()
        val currentBox = RepositoryProvider.getTelbeViaRepository().getCurrent()
        // The !! throws when there is no current box, before anything is cleared or reset.
        val currentBoxMac = currentBox!!.label

        try {
            // Only InterruptedException is caught here; any other exception propagates out of
            // clearAllData.
            CachedAudioPlayer.clearBoxCache(context, currentBoxMac)
        } catch (e: InterruptedException) {
            Logger.error("", "Clearing TAM cache failed", e)
        }
        resetApp(context, progressDialog, onSuccess, onError)
        // Uses the box label captured before the reset.
        PreferenceHelper.removeCardAvailableForMac(currentBoxMac)
        progressDialog?.dismiss()
    }

}
