package core

import android.content.Context
import android.content.Intent
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.AppUtils
import java.io.File

/**
 * Checks the ids a feedback carries (the user's, the box's support data id) and hands the app's
 * log on with it.
 */
object IdValidator {

    /** An id, where one is given, must not be blank. */
    fun validate(id: String?) {
        require(id == null || id.isNotBlank()) { "Invalid id: '$id'" }
    }

    /** The app's log file. */
    fun logs(): File = Logger.getLogFile()

    /** Offers the log file to an app the user picks. */
    fun shareLogs(context: Context, logs: File) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        AppUtils.shareFile(context, intent, Logger.getLogFileUri())
    }
}
