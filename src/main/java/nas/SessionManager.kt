package nas

import android.content.Context
import de.zalriza.android.one.nas.util.NasFileListCache
import app.ftp2.FtpSession2
import de.zalriza.android.one.nas.util.NasTransfer
import de.zalriza.android.one.nas.util.Policy

/**
 * Sessions are keyed by MAC address.
 */
interface SessionManager {
    /**
     * Returns null when no session is stored for that MAC.
     */
    fun findSession(serverMac: String): FtpSession2?
    fun storeSession(macAddress: String, session: FtpSession2)
    fun disconnectClient(macAddress: String, reason: Int)
    fun canRunJob(policy: Policy, job: NasTransfer): Boolean

    companion object {
        /**
         * Ends the NAS session of the app's main screen when it finishes: the folder listings read
         * from the box are written to the listing cache's store and released from memory.
         */
        @JvmStatic
        fun endSession(context: Context) {
            NasFileListCache.clearAllInBackground()
        }
    }
}
