/*
 * Turns an error into a string resource by walking its cause chain, at most ten deep, and testing
 * fixed rules in order; the first rule that any cause matches wins. The instance method adds the
 * current box's name and shows the text in a Compose snackbar. Most static helpers accept a null
 * context and view, and fall back from a snackbar to a toast. Every toast is posted to the main
 * thread with the application context, so callers may be on any thread.
 */
package de.zalriza.android.one.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.repository.exceptions.NetworkUnavailableException
import de.zalriza.android.one.repository.exceptions.RequestCurrentlyNotPossibleFromRemoteException
import de.zalriza.android.one.repository.exceptions.RequestNotAllowedFromRemoteException
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.HttpException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException
import snackbar.ComposeSnackbarFactory

/**
 * Tells the user what went wrong: maps an error (or any of its causes) to its message and shows
 * it as a toast, as a snackbar on a screen's view (a toast where there is no view), or, for the
 * main screen, as its Compose snackbar.
 */
class ErrorMessageHandler(
    private val telbeViaRepository: TelbeViaStore,
    private val composeSnackbarFactory: ComposeSnackbarFactory
) {

    /** Shows the error's message in the main screen's snackbar; a box not reached is named. */
    fun showErrorToast(context: Context, throwable: Throwable) {
        // Logs the full throwable, while the user sees only the mapped text.
        Logger.error(TAG, throwable.message, throwable)
        // With no current box, or one with an empty name, the unreachable text names no box.
        composeSnackbarFactory.create(getMessage(context, throwable, telbeViaRepository.getCurrent()?.name)).show()
    }

    companion object {
        private const val TAG = "ErrorMessageHandler"
        /**
         * The trailing space keeps e.g. "4520" from matching, while "452 Insufficient storage"
         * matches.
         */
        private const val FTP_INSUFFICIENT_STORAGE = "452 "

        /** Whether the connection was reset by the other side (the box closed it). */
        @JvmStatic
        fun isConnectionReset(throwable: Throwable): Boolean = causes(throwable).any {
            // Any cause counts, e.g. a SocketException "Connection reset by peer" wrapped in
            // another exception.
            it is SocketException && it.message?.contains("reset", ignoreCase = true) == true
        }

        /** The message that tells the user about the error; boxName names a box not reached. */
        @JvmStatic
        @JvmOverloads
        fun getMessage(context: Context, throwable: Throwable, boxName: String? = null): String {
            val causes = causes(throwable)
            // Order decides: a chain holding both a NetworkUnavailableException and an
            // SSLException gives the no-network text, because that rule is tested first over all
            // causes.
            val resId = when {
                causes.any { it is NetworkUnavailableException } -> R.string.error_message_no_network
                causes.any { it is RequestNotAllowedFromRemoteException } -> R.string.error_message_not_allowed_from_remote
                causes.any { it is RequestCurrentlyNotPossibleFromRemoteException } -> R.string.error_message_not_possible_from_remote
                causes.any { it is SSLException || it is CertificateException } -> R.string.error_message_certificate
                // Only 401 and 403 give the login text; other HTTP codes fall to the unknown text
                // unless a later rule matches.
                causes.any { it is HttpException && (it.statusCode == 401 || it.statusCode == 403) } -> R.string.error_message_login
                causes.any { it is FeatureUnavailableException } -> R.string.error_message_feature_unavailable
                // Returns at once because the named text needs the box name as a format argument;
                // an empty name counts as none.
                causes.any {
                    it is SocketTimeoutException || it is ConnectException || it is UnknownHostException ||
                        it is NoRouteToHostException || it is SocketException
                } -> return if (boxName.isNullOrEmpty()) context.getString(R.string.error_message_box_unreachable)
                    else context.getString(R.string.error_message_named_box_unreachable, boxName)
                else -> R.string.error_message_unknown
            }
            return context.getString(resId)
        }

        /** Shows the error's message on the view (or as a toast) and gives it back. */
        @JvmStatic
        fun getErrorMessage(context: Context?, exception: Throwable, view: View?): String? {
            // A null context shows nothing and gives null.
            context ?: return null
            return getMessage(context, exception).also { showMessageSnackbar(context, it, view) }
        }

        @JvmStatic
        fun handleError(context: Context?, exception: Throwable, view: View?) {
            // Logs, then shows; the returned text is dropped.
            Logger.error(TAG, exception.message, exception)
            getErrorMessage(context, exception, view)
        }

        @JvmStatic
        fun showErrorSnackbar(context: Context?, exception: Throwable, view: View?) {
            handleError(context, exception, view)
        }

        @JvmStatic
        fun showErrorSnackbar(context: Context?, @StringRes resId: Int, view: View?) {
            context ?: return
            showMessageSnackbar(context, context.getString(resId), view)
        }

        @JvmStatic
        fun showErrorSnackbar(context: Context?, message: String?, view: View?) {
            // A null context or message shows nothing.
            showMessageSnackbar(context, message, view)
        }

        /** A snackbar whose action opens a dialog with the error's own text. */
        @JvmStatic
        fun showErrorSnackbarWithErrorDialog(context: Context?, exception: Throwable, view: View?) {
            context ?: return
            // Unlike the other snackbar helpers this one logs too, and its details dialog shows
            // the raw exception message, or the class name when there is none.
            Logger.error(TAG, exception.message, exception)
            val message = getMessage(context, exception)
            val snackbar = view?.let { makeSnackbar(it, message) }
            // Without a view or a usable parent, the toast shows the text only, with no way to the
            // details.
            if (snackbar == null) {
                showToast(context, message)
                return
            }
            snackbar.setAction(R.string.error_message_details) {
                AlertDialog.Builder(context)
                    .setTitle(message)
                    .setMessage(exception.message ?: exception.javaClass.simpleName)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }.show()
        }

        @JvmStatic
        fun showMessageSnackbar(context: Context?, message: String?, view: View?) {
            context ?: return
            message ?: return
            // makeSnackbar gives null when the view has no fitting parent, and the text goes to a
            // toast instead.
            val snackbar = view?.let { makeSnackbar(it, message) }
            if (snackbar != null) snackbar.show() else showToast(context, message)
        }

        @JvmStatic
        fun showErrorToast(@StringRes resId: Int, context: Context?) {
            context ?: return
            showToast(context, context.getString(resId))
        }

        @JvmStatic
        fun showErrorToast(throwable: Throwable, context: Context?) {
            context ?: return
            // Logs, then toasts the mapped text, without a box name.
            Logger.error(TAG, throwable.message, throwable)
            showToast(context, getMessage(context, throwable))
        }

        @JvmStatic
        fun showErrorToastForThrowable(throwable: Throwable, context: Context?) = showErrorToast(throwable, context)

        /** An FTP reply of the box's storage: 452 means the storage is full. */
        @JvmStatic
        fun showFtpError(reply: String, context: Context) {
            // Any other reply, e.g. "550 ...", shows the unknown text.
            val resId = if (reply.startsWith(FTP_INSUFFICIENT_STORAGE)) R.string.error_message_storage_full
                else R.string.error_message_unknown
            showToast(context, context.getString(resId))
        }

        private fun causes(throwable: Throwable): List<Throwable> =
            generateSequence(throwable) { it.cause.takeIf { cause -> cause !== it } }.take(10).toList()

        /** Null where the view is in no layout that can hold a snackbar. */
        private fun makeSnackbar(view: View, message: String): Snackbar? = try {
            // Snackbar.make throws IllegalArgumentException when it finds no suitable parent for
            // the view.
            Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        } catch (e: IllegalArgumentException) {
            null
        }

        private fun showToast(context: Context, message: String) {
            // The application context lets the posted toast outlive the calling screen.
            val appContext = context.applicationContext
            // Posting lets background threads show toasts; the toast appears once the main loop
            // runs the post, not during this call.
            Handler(Looper.getMainLooper()).post { Toast.makeText(appContext, message, Toast.LENGTH_LONG).show() }
        }
    }
}
