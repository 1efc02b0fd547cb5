package supportdata

import android.net.Uri
import app.dialog.FeedbackFragment.BoxConnectivity

/**
 * What the feedback screen asks of its host activity (FeedbackActivity): the box's reachability,
 * its support data (an id the box sends to the support, or on older boxes the downloaded file),
 * the log and the app's details.
 */
interface AuthRepository {

    /** The user the feedback is sent as; the app has no user account, so none. */
    val userId: String?
        get() = null

    /** The screen the feedback session is tracked under. */
    val analyticsContext: String
        get() = "feedback_session"

    fun getSupportLogSink(): SupportLogSink

    fun getAppInfo(): AppInfo

    suspend fun getBoxConnectivity(): BoxConnectivity

    /** Has the box create its support data and send it to the support; gives the data's id. */
    suspend fun requestSupportDataId(): String

    /** Downloads the box's support data (boxes before 7.25) and gives a Uri other apps may read. */
    suspend fun requestSupportDataLegacy(): Uri

    suspend fun requestAuthentication(): Boolean
}
