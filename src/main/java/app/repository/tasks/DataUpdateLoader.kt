/*
 * Loads data for one loader in two stages and then writes it back. loadCache runs a task that
 * calls dataLoader.loadRemote() on the cache executor and reports the result or error. When that
 * task completes, it always starts a network task that calls execute(context) and then
 * fetchUpdateInfo on that result. A network success marks the box online, is delivered with its
 * update info, and is then passed to dataLoader.update on another task. Both reporting steps
 * resolve the listener anew, so a collected UI listener simply gets no calls.
 */
package app.repository.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import app.zaltetia.BoxConnectionMonitor
import app.executors.PrioritizedBackgroundTask
import callback.ResultCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.android.one.utils.PortUtils
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

class DataUpdateLoader<Result, UpdateInfoResult>(
    macA: String,
    private val context: Context,
    private val dataLoader: TelbeViaUpdateLoader<Result, UpdateInfoResult>,
    private val cacheExecutor: Executor?,
    private val networkExecutor: Executor,
    private var listener: ResultCallback<Result, UpdateInfoResult>?
) {
    companion object LoaderLog {
        /**
         * A random value from PortUtils.randomPort(), chosen once and shared by every loader, that
         * tags each log line from this class.
         */
        private val processId: Int = PortUtils.randomPort()

        private fun logStarted(tag: String, method: String) {
            logMessage("-->", tag, method, "START")
        }

        private fun logFinished(tag: String, method: String, time: Long) {
            logMessage("<--", tag, method, "FINISHED ($time ms)")
        }

        private fun logMessage(prefix: String, tag: String, method: String, message: String) {
            Logger.log("$prefix [DataUpdateLoader][$tag][$method][$processId] $message")
        }
    }

    /**
     * Each is an AsyncTask, which can run only once, so loadCache can be called once per loader; a
     * second call throws IllegalStateException.
     */
    private val cacheLoadTask = LoadCacheTask()
    private val cacheUpdateTask = UpdateCacheTask()
    private val networkLoadTask: LoadNetworkTask = LoadNetworkTask(macA)

    /**
     * Set only for Fragment or Activity listeners, whose strong field is then cleared so that they
     * are reached only while still alive.
     */
    private var listenerRef: WeakReference<ResultCallback<Result, UpdateInfoResult>>? = null

    init {
        // UI listeners are only held weakly
        listener?.let {
            if (ListenerUtils.isUiListener(it)) {
                listener = null
                listenerRef = WeakReference(it)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class LoadCacheTask : AsyncTask<Unit, Unit, Result>() {
        private var exception: java.lang.Exception? = null

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Unit): Result? {
            val started = System.currentTimeMillis()
            val tag = dataLoader.title

            return try {
                // Renames the pool thread after the loader class so its log output is
                // recognisable; the name is not restored afterwards.
                Thread.currentThread().name = dataLoader.javaClass.simpleName
                logStarted(tag, "LoadCache")
                dataLoader.loadRemote()
            } catch (exception: java.lang.Exception) {
                this.exception = exception
                null
            } finally {
                logFinished(tag, "LoadCache", System.currentTimeMillis() - started)
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: Result) {
            super.onPostExecute(result)

            val resultCallback = ListenerUtils.resolveReference(listenerRef, listener)

            resultCallback?.let {
                val error = exception
                if (error != null) {
                    it.onError(error)
                } else {
                    it.onSuccess(result)
                }
            }

            // Starts after the callback on success and failure alike, so network data never
            // arrives before the cache result.
            networkLoadTask.executeOnExecutor(networkExecutor)
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class UpdateCacheTask : AsyncTask<Result, Unit, Unit>() {
        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: Result) {
            if (params.isEmpty()) {
                return
            }

            val started = System.currentTimeMillis()

            val tag = dataLoader.title

            try {
                logStarted(tag, "UpdateCache")
                // Both Runnable arguments are empty; any failure, including a null result hitting
                // !!, is only logged and never reaches the listener.
                dataLoader.update(params[0]!!, Runnable {}, Runnable {})
            } catch (e: Exception) {
                Logger.error("DataUpdateLoader", "Error while updating cache in $tag", e)
            } finally {
                logFinished(tag, "UpdateCache", System.currentTimeMillis() - started)
            }
        }
    }

    private inner class LoadNetworkTask(private val macAddress: String) : PrioritizedBackgroundTask<Unit, Unit, Array<Any?>?>() {
        private var loadError: java.lang.Exception? = null

        override fun getPriority(): Int {
            return dataLoader.requestCode
        }

        override val tag: String
            get() = dataLoader.title

        override fun doInBackground(vararg params: Unit?): Array<Any?>? {
            val started = System.currentTimeMillis()

            val tag = dataLoader.title
            return try {
                logStarted(tag, "LoadNetwork+UpdateInfo")
                // Slot 0 holds the loaded Result and slot 1 its update info; if fetchUpdateInfo
                // throws, the loaded data is dropped and only the error is reported.
                val result = arrayOfNulls<Any>(2)
                result[0] = dataLoader.execute(context)

                val updateInfoStarted = System.currentTimeMillis()
                logStarted(tag, "GetUpdateInfo")
                // get update info
                result[1] = dataLoader.fetchUpdateInfo(result[0] as Result)
                logFinished(tag, "GetUpdateInfo", System.currentTimeMillis() - updateInfoStarted)

                result
            } catch (e: Exception) {
                // Every exception is first given to SslErrorHelper with this MAC address; the
                // GetUpdateInfo finish line is skipped on this path.
                SslErrorHelper.handleCertificateException(macAddress, e)
                loadError = e
                null
            } finally {
                logFinished(tag, "LoadNetwork+UpdateInfo", System.currentTimeMillis() - started)
            }
        }

        override fun onPostExecute(result: Array<Any?>?) {
            super.onPostExecute(result)

            val callback = ListenerUtils.resolveReference(listenerRef, listener)

            val errorState = loadError
            if (errorState == null) {
                BoxConnectionMonitor.getInstance().markMacOnline(dataLoader.telbeVia.label)

                // loadError is null only when doInBackground returned the array, so result is
                // non-null here.
                val resultState = result!![0]
                callback?.onSuccessWithInfo(
                    resultState as Result,
                    result[1] as UpdateInfoResult
                )

                // The cache is written only after the listener has the fresh data, and it runs on
                // the shared AsyncTask pool rather than either executor given.
                cacheUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultState as Result)
            } else {
                // A connection reset leaves the online state untouched; any other error marks the
                // box offline.
                if (!ErrorMessageHandler.isConnectionReset(errorState)) {
                    BoxConnectionMonitor.getInstance().markMacOffline(dataLoader.telbeVia.label)
                }

                callback?.onError(errorState)
            }
        }
    }

    fun loadCache() {
        cacheLoadTask.executeOnExecutor(cacheExecutor)
    }
}
