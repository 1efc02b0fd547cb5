package app.crash

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import report.Report.Session.Event.App.ProcessInfo

/**
 * Provider für Informationen über die Prozesse der App.
 */
object ProcessInfoProvider {

    /**
     * Baut die ProcessInfo
     * @param processName - der Name des Prozesses
     * @param pid - Die Process ID
     * @param importance - Wie wichtig ist der Prozess
     */
    fun createProcessInfo(processName: String, pid: Int, importance: Int): ProcessInfo =
        buildProcessInfo(processName, pid, importance)

    /**
     * Baut die ProcessInfo
     * @param processName - Der Name des Prozesses
     * @param pid - Eine Process ID
     * @param importance - Wie wichtig ist der Prozess
     * @param isDefaultProcess - Ist das der Standardprozess der App
     */
    fun buildProcessInfo(
        processName: String,
        pid: Int = 0,
        importance: Int = 0,
        isDefaultProcess: Boolean = false
    ): ProcessInfo {
        // When omitted, pid and importance are 0 and isDefaultProcess is false.
        return ProcessInfo.builder()
            .processName(processName)
            .pid(pid)
            .importance(importance)
            .isDefaultProcess(isDefaultProcess)
            .build()
    }

    /**
     * Sammle die laufenden Prozesse mit der UID der App
     * @param context - Der Context der App
     */
    fun getAppProcesses(context: Context): List<ProcessInfo> {
        val defaultProcessName = context.applicationInfo.processName
        val myUid = context.applicationInfo.uid
        // A missing ActivityManager or a null process list gives an empty list. Only processes
        // with this app's uid are kept. isDefaultProcess is true when the name equals
        // applicationInfo.processName.
        return (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
            ?.runningAppProcesses
            .orEmpty()
            .filterNotNull()
            .filter { process ->
                process.uid == myUid
            }.map { process ->
                ProcessInfo.builder()
                    .processName(process.processName)
                    .pid(process.pid)
                    .importance(process.importance)
                    .isDefaultProcess(process.processName == defaultProcessName)
                    .build()
            }
    }

    /**
     * Hole die Prozess-Info für den aktuell laufenden Prozess.
     * @param context - Der Context der App
     */
    fun getCurrentProcessInfo(context: Context): ProcessInfo {
        val pid = Process.myPid()
        // If the current pid is not in the running list, a fallback is built with importance 0 and
        // isDefaultProcess false.
        return getAppProcesses(context).firstOrNull {
            it.pid == pid
        } ?: buildProcessInfo(getCurrentProcessName(), pid)
    }

    private fun getCurrentProcessName(): String {
        // Above API level 33 the name comes from Process. Otherwise a null name from Application
        // becomes an empty string.
        return if (Build.VERSION.SDK_INT > 33) {
            Process.myProcessName()!!
        } else {
            Application.getProcessName() ?: ""
        }
    }
}
