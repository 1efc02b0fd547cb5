package supportdata

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/** The app's log as the feedback hands it on: tagged with the support data id, shared or sent. */
interface SupportLogSink {
    fun setSupportDataId(supportDataId: String)

    fun logFile(): File

    fun logFileUri(): Uri

    fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri)

    fun sendLogFile(context: Context, logFile: File)
}
