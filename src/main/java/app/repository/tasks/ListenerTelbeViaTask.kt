package app.repository.tasks

import android.content.Context
import app.evmetro.ResultCallback
import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.efa.api.exceptions.SoapException
import java.lang.ref.WeakReference

/**
 * Base class for all loaders that fetch data from a Fritz!Box and require a callback and a WeakReference to be called back upon.
 * Caller must supply a non-null instance of a Fritz!Box. This base class provides basic network connection and network access checks.
 */
abstract class ListenerTelbeViaTask<Result> protected constructor(
    context: Context?,
    telbeVia: TelbeVia,
    private var listener: ResultCallback<Result>?
) : TelbeViaTask<Any, Any?, Result?>(telbeVia) {

    /**
     * Held weakly so a pending task does not keep the Context alive; get() may return null.
     */
    protected val contextRef: WeakReference<Context?>
    /**
     * Set only for UI listeners; any other listener stays strongly held through the listener
     * field.
     */
    private var listenerRef: WeakReference<ResultCallback<Result>>? = null
    private var error: Exception? = null

    init {
        this.contextRef = WeakReference<Context?>(context)

        val currentListener = this.listener
        if (currentListener != null && ListenerUtils.isUiListener(currentListener)) {
            this.listenerRef = WeakReference<ResultCallback<Result>>(currentListener)
            this.listener = null
        }
    }

    /**
     * Fetches data from the Fritz!Box represented by the fields of this class. Preconditions must
     * be met before data is fetched from the Fritz!Box via a call to this method. These preconditions are automatically
     * tested by calling this method via [fetchWithNetworkCheck].
     */

    @Throws(SoapException::class)
    abstract override fun fetch(): Result

    /**
     * Subclasses can override this to indicate if they need a network (default) or not.
     */
    open fun needsNetwork(): Boolean {
        // Returning false skips both the connectivity and remote-access checks and calls fetch
        // directly.
        return true
    }

    /**
     * A non-null error here makes onPostExecute take the error path even if fetch returned a
     * result.
     */
    protected fun setError(e: Exception?) {
        this.error = e
    }

    /**
     * Every exception is caught: certificate handling runs with the box label, the error is
     * stored, and null is returned.
     */
    override fun doInBackground(vararg params: Any?): Result? {
        try {
            if (needsNetwork()) {
                return this.fetchWithNetworkCheck(contextRef.get())
            } else {
                return fetch()
            }
        } catch (e: Exception) {
            SslErrorHelper.handleCertificateException(telbeVia.label, e)
            this.error = e
        }
        return null
    }

    /**
     * The box is marked online or offline only when a callback resolves, and that happens even if
     * the callback is cancelled.
     */
    override fun onPostExecute(result: Result?) {
        super.onPostExecute(result)
        val callback = ListenerUtils.resolveReference(listenerRef, listener)
        if (callback != null) {
            if (error == null) {
                BoxConnectionMonitor.getInstance().markMacOnline(telbeVia.label)
                if (!callback.isCancelled()) {
                    // Without an error, result is what fetch gave.
                    @Suppress("UNCHECKED_CAST")
                    callback.onSuccess(result as Result)
                }
            } else {
                // A connection reset leaves the box's online state unchanged; any other error
                // marks it offline.
                if (!ErrorMessageHandler.Companion.isConnectionReset(this.error!!)) {
                    BoxConnectionMonitor.getInstance().markMacOffline(telbeVia.label)
                }
                if (!callback.isCancelled()) {
                    callback.onError(this.error!!)
                }
            }
        }
    }

    companion object
}
