/*
 * Implements SupportLogSink by forwarding each call to the app's Logger, except sharing, which
 * goes to AppUtils.shareFile; it holds no state of its own. The file and URI getters return
 * whatever log file Logger currently reports.
 */
package de.zalriza.android.one.settings.activities

import supportdata.SupportLogSink

import android.content.Context
import android.content.Intent
import android.net.Uri

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.AppUtils

import java.io.File

class SupportLogHandler : SupportLogSink {
    override fun setSupportDataId(supportDataId: String) {
        Logger.setSupportDataId(supportDataId)
    }

    override fun logFile() : File {
        return Logger.getLogFile()
    }

    override fun logFileUri() : Uri {
        return Logger.getLogFileUri()
    }

    override fun shareLogFile(context: Context, shareIntent: Intent, logFileUri: Uri) {
        AppUtils.shareFile(context, shareIntent, logFileUri)
    }

    override fun sendLogFile(context: Context, logFile: File) {
        Logger.sendLogFile(context, logFile)
    }
}
