package app.feedback

import android.net.Uri
import app.dialog.FeedbackFragment.FeedbackMode
import de.zalriza.android.fundamentals.logger.Logger

/**
 * What the feedback form holds when it is sent: the user's text, the box's details, and the
 * support data: its id (boxes from 7.25 on send it to the support themselves) or, on older boxes,
 * the downloaded file's Uri.
 */
class FeedbackFormState(val mode: FeedbackMode) {
    var feedbackText: String = ""
    var supportDataUri: Uri? = null
    var busy: Boolean = false
    var isSupportDataEnabled: Boolean = false
    var fritzOS: String = ""
    var boxModel: String = ""
    var lastKnownError: String = ""
    var dsLiteEnabled: Boolean = false

    private var supportDataId: String? = null

    fun getSupportDataId(): String? = supportDataId

    fun setSupportDataId(id: String?) {
        supportDataId = id
    }

    /** The id the box gave its support data; the log names it too, so the two can be matched. */
    fun applySupportDataId(id: String) {
        setSupportDataId(id)
        Logger.setSupportDataId(id)
    }

    fun onTextChanged(text: String) {
        feedbackText = text
    }
}
