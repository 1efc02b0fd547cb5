package de.zalriza.android.fundamentals.logger

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.logs.AndroidLogger
import app.logs.LogEntry
import app.logs.LogType
import java.io.File

/**
 * The app's log. Every entry is formatted by [LogEntry] and appended to the log file in the app's
 * files dir ("logs/log.txt") once [initialize] has run; entries logged before that only reach
 * [AndroidLogger]. When the file grows past [MAX_LOG_BYTES], the oldest entries are dropped so
 * that the newest half stays. The log viewer (LogActivity) and the support mail read this file.
 */
object Logger {

    /** Bytes the log file may reach before its oldest entries are dropped. */
    const val MAX_LOG_BYTES = 512 * 1024

    private const val LOG_DIR = "logs"
    private const val LOG_FILE = "log.txt"

    /** The start of a line that begins an entry: the time LogEntry writes ("MM-dd HH:mm:ss.SSS: "). */
    private val entryStart = Regex("^\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}: ")

    private var appContext: Context? = null
    private var logFile: File? = null
    private var supportDataId: String? = null

    @JvmStatic
    val instance: Logger
        get() = this

    /**
     * Points the log at the app's files dir and writes the app's description as the first entry
     * of this start.
     */
    @JvmStatic
    fun initialize(context: Context, appInfo: AppInfoProvider) {
        val dir = File(context.filesDir, LOG_DIR).apply { mkdirs() }
        synchronized(this) {
            appContext = context.applicationContext
            logFile = File(dir, LOG_FILE)
        }
        val devices = appInfo.getAssociatedDevices().joinToString { device ->
            "${device.name} (${device.externalIp}, auto update: ${device.isAutoUpdateEnabled})"
        }
        info(
            "Logger",
            "${appInfo.getAppName()} ${appInfo.getVersion()} (build ${appInfo.getBuildNumber()}), " +
                "Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT}), ${Build.MANUFACTURER} ${Build.MODEL}, " +
                "locale ${appInfo.getConfiguration().locales[0]}, debuggable: ${appInfo.isDebuggable()}, " +
                "boxes: [$devices]"
        )
    }

    // --- levels -------------------------------------------------------------------------------

    @JvmStatic fun verbose(message: String?) = write(LogType.VERBOSE, null, message, null)
    @JvmStatic @JvmOverloads fun verbose(tag: String?, message: String?, ex: Throwable? = null) = write(LogType.VERBOSE, tag, message, ex)

    @JvmStatic fun debug(message: String?) = write(LogType.DEBUG, null, message, null)
    @JvmStatic @JvmOverloads fun debug(tag: String?, message: String?, ex: Throwable? = null) = write(LogType.DEBUG, tag, message, ex)
    @JvmStatic fun debug(tag: String?, ex: Throwable?) = write(LogType.DEBUG, tag, ex?.message, ex)

    @JvmStatic fun info(message: String?) = write(LogType.INFO, null, message, null)
    @JvmStatic @JvmOverloads fun info(tag: String?, message: String?, ex: Throwable? = null) = write(LogType.INFO, tag, message, ex)
    @JvmStatic fun info(tag: String?, ex: Throwable?) = write(LogType.INFO, tag, ex?.message, ex)

    @JvmStatic fun warn(message: String?) = write(LogType.WARN, null, message, null)
    @JvmStatic @JvmOverloads fun warn(tag: String?, message: String?, ex: Throwable? = null) = write(LogType.WARN, tag, message, ex)
    @JvmStatic fun warn(tag: String?, ex: Throwable?) = write(LogType.WARN, tag, ex?.message, ex)

    @JvmStatic fun error(message: String?) = write(LogType.ERROR, null, message, null)
    @JvmStatic @JvmOverloads fun error(tag: String?, message: String?, ex: Throwable? = null) = write(LogType.ERROR, tag, message, ex)
    @JvmStatic fun error(tag: String?, ex: Throwable?) = write(LogType.ERROR, tag, ex?.message, ex)

    // --- the other names the callers use for the same levels ----------------------------------

    @JvmStatic fun d(message: String?) = debug(message)
    @JvmStatic @JvmOverloads fun d(tag: String?, message: String?, ex: Throwable? = null) = debug(tag, message, ex)
    @JvmStatic fun logDebug(message: String?) = debug(message)
    @JvmStatic @JvmOverloads fun logDebug(tag: String?, message: String?, ex: Throwable? = null) = debug(tag, message, ex)

    @JvmStatic fun i(message: String?) = info(message)
    @JvmStatic @JvmOverloads fun i(tag: String?, message: String?, ex: Throwable? = null) = info(tag, message, ex)
    @JvmStatic fun log(message: String?) = info(message)
    @JvmStatic @JvmOverloads fun log(tag: String?, message: String?, ex: Throwable? = null) = info(tag, message, ex)
    @JvmStatic fun logInfo(message: String?) = info(message)
    @JvmStatic @JvmOverloads fun logInfo(tag: String?, message: String?, ex: Throwable? = null) = info(tag, message, ex)
    @JvmStatic fun logMessage(message: String?) = info(message)
    @JvmStatic fun logTagged(tag: String?, message: String?) = info(tag, message)
    @JvmStatic fun logWithTag(tag: String?, message: String?) = info(tag, message)

    @JvmStatic fun w(message: String?) = warn(message)
    @JvmStatic @JvmOverloads fun w(tag: String?, message: String?, ex: Throwable? = null) = warn(tag, message, ex)
    @JvmStatic fun warning(message: String?) = warn(message)
    @JvmStatic @JvmOverloads fun warning(tag: String?, message: String?, ex: Throwable? = null) = warn(tag, message, ex)
    @JvmStatic fun logWarning(message: String?) = warn(message)
    @JvmStatic @JvmOverloads fun logWarning(tag: String?, message: String?, ex: Throwable? = null) = warn(tag, message, ex)
    @JvmStatic fun warnException(tag: String?, message: String?, ex: Throwable?) = warn(tag, message, ex)

    @JvmStatic fun e(message: String?) = error(message)
    @JvmStatic @JvmOverloads fun e(tag: String?, message: String?, ex: Throwable? = null) = error(tag, message, ex)
    @JvmStatic fun logError(message: String?) = error(message)
    @JvmStatic @JvmOverloads fun logError(tag: String?, message: String?, ex: Throwable? = null) = error(tag, message, ex)
    @JvmStatic fun logException(tag: String?, message: String?, ex: Throwable?) = error(tag, message, ex)
    @JvmStatic fun exception(tag: String?, message: String?, ex: Throwable?) = error(tag, message, ex)

    /** An exception that was caught and not passed on. */
    @JvmStatic fun logSuppressed(tag: String?, message: String?, ex: Throwable?) = warn(tag, message, ex)

    /** An event of the app (a box's address changed, ...), logged under its name. */
    @JvmStatic fun event(name: String?, message: String?) = info(name, message)

    @JvmStatic fun logKeyValue(key: String?, value: String?) = info(key, value)

    @JvmStatic fun logJson(json: String?) = debug("JSON", json)

    @JvmStatic fun logXml(xml: String?) = debug("XML", xml)

    @JvmStatic fun logDsLiteStatus(dsLiteEnabled: Boolean) = info("DS-Lite", "DS-Lite enabled: $dsLiteEnabled")

    // --- the log file -------------------------------------------------------------------------

    /**
     * The id under which the box's support data was sent; it is logged, so the support can match
     * this log with that data.
     */
    @JvmStatic
    fun setSupportDataId(supportDataId: String?) {
        this.supportDataId = supportDataId
        info("Logger", "Support data id: $supportDataId")
    }

    /** The log file; throws when [initialize] has not run. */
    @JvmStatic
    fun getLogFile(): File = checkNotNull(logFile) { "Logger.initialize() was not called" }

    /** A content Uri of the log file that other apps may read (the app's FileProvider). */
    @JvmStatic
    fun getLogFileUri(): Uri = uriOf(getLogFile())

    /** A content Uri of a copy of the log file under the given name, for sharing. */
    @JvmStatic
    fun getLogFileUri(fileName: String): Uri {
        val copy = synchronized(this) { getLogFile().copyTo(File(getLogFile().parentFile, fileName), overwrite = true) }
        return uriOf(copy)
    }

    /** Hands the log file to an app the user picks (mail, ...), with the support data id as subject. */
    @JvmStatic
    fun sendLogFile(context: Context, logFile: File) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_STREAM, uriOf(logFile))
            supportDataId?.let { putExtra(Intent.EXTRA_SUBJECT, "Support data id: $it") }
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(
            Intent.createChooser(intent, logFile.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The entries in the log file, oldest first, each with its continuation lines (stack traces). */
    @JvmStatic
    fun readEntries(): List<String> {
        val file = synchronized(this) { logFile?.takeIf { it.exists() }?.readLines() } ?: return emptyList()
        val entries = mutableListOf<String>()
        for (line in file) {
            if (entryStart.containsMatchIn(line) || entries.isEmpty()) entries.add(line)
            else entries[entries.size - 1] = entries.last() + "\n" + line
        }
        return entries
    }

    private fun uriOf(file: File): Uri {
        val context = checkNotNull(appContext) { "Logger.initialize() was not called" }
        return FileProvider.getUriForFile(context, context.packageName, file)
    }

    private fun write(type: LogType, tag: String?, message: String?, ex: Throwable?) {
        val text = message ?: ""
        when (type) {
            LogType.VERBOSE -> AndroidLogger.verbose(tag, text, ex)
            LogType.DEBUG -> AndroidLogger.debug(tag, text, ex)
            LogType.INFO -> AndroidLogger.info(tag, text, ex)
            LogType.WARN -> AndroidLogger.warn(tag, text, ex)
            LogType.ERROR -> AndroidLogger.error(tag, text, ex)
            LogType.WTF -> AndroidLogger.wtf(tag, text, ex)
        }
        synchronized(this) {
            val file = logFile ?: return
            try {
                file.appendText(LogEntry(type, tag, message, ex).format())
                if (file.length() > MAX_LOG_BYTES) dropOldest(file)
            } catch (e: java.io.IOException) {
                AndroidLogger.error("Logger", "Cannot write the log file", e)
            }
        }
    }

    /** Keeps the newest entries that fit into half of [MAX_LOG_BYTES]. */
    private fun dropOldest(file: File) {
        val text = file.readText()
        var cut = text.length - MAX_LOG_BYTES / 2
        // Move the cut forward to the start of the next entry.
        while (cut in 1 until text.length &&
            !(text[cut - 1] == '\n' && entryStart.containsMatchIn(text.substring(cut, minOf(text.length, cut + 20))))
        ) {
            cut++
        }
        file.writeText(if (cut < text.length) text.substring(cut) else "")
    }
}
