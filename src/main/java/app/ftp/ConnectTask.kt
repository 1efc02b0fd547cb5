package app.ftp

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import app.ftp2.FtpSession2
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.util.CoroutinesAsyncTask
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.Policy
import nas.SessionManager
import java.lang.ref.WeakReference

/**
 * Worker task that checks whether a transfer job may run and looks up its FTP session
 * in the background.
 *
 * In particular it is responsible for:
 * * Handling async processing
 * * Handing the found FTP session over to the calling service
 *
 * Result codes: 0 = session found, 1 = job may not run, 2 = no session, 3 = cancelled
 */
internal class ConnectTask(
    @param:NonNull private val job: NasTransfer, @param:NonNull private val policy: Policy,
    @param:NonNull callingService: SessionManager
) : CoroutinesAsyncTask<Void?, Void?, Int>() {
    @Nullable
    private var ftpSession: FtpSession2? = null

    @NonNull
    private val callingServiceRef: WeakReference<SessionManager>
    /**
     * Runs off the main thread. Returns 1 when the service is gone or refuses the job, 2 when no
     * session exists for the job's MAC, otherwise 0.
     */
    override fun doInBackground(vararg params: Void?): Int {
        val callingService: SessionManager? = callingServiceRef.get()
        if (callingService == null || !callingService.canRunJob(policy, job)) {
            return 1
        }
        ftpSession = callingService.findSession(job.mac)
        return if (ftpSession == null) {
            2
        } else 0
    }

    override fun onPostExecute(result: Int?) {
        super.onPostExecute(result)
        // If the service has been collected in the meantime, the result is dropped without any
        // notice.
        val callingService: SessionManager = callingServiceRef.get() ?: return
        if (result != null && result == 0) {
            // Result 0 is only returned after ftpSession was set to a non-null value, so this
            // assertion holds.
            callingService.storeSession(job.mac, ftpSession!!)
        } else {
            if (result == null) {
                Logger.warn("FtpConnectTask", "Transfer connect job: null result")
            }
            // A null result is reported as 2, the same code as when no session was found.
            callingService.disconnectClient(job.mac, if (result == null) 2 else result)
        }
    }

    override fun onCancelled() {
        super.onCancelled()
        val callingService: SessionManager = callingServiceRef.get() ?: return
        // Cancellation reports code 3 and does not go through onPostExecute.
        callingService.disconnectClient(job.mac, 3)
    }

    /**
     * Assigns the session's owning service
     *
     * @param callingService   service that created this task, held weakly
     */
    init {
        // Held weakly so that a pending task does not keep the service alive.
        callingServiceRef = WeakReference(callingService)
    }
}
