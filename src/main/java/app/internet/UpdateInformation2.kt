/*
 * Wraps an update query result as an UpdateEntry: status, priority, label, detail and summary each
 * return one private field, with label carrying the installed version and detail the available
 * one.
 */
package app.internet

import app.update.Priority
import app.update.UpdateEntry
import app.update.UpdateStatus

data class UpdateInformation2(
    private val installedVersion: String,
    private val updateQueryState: UpdateStatus,
    private val availableVersion: String?,
    private val versionDescriptionUrl: String?,
    private val availableUpdatePriority: Priority?
) : UpdateEntry {
    override val status: UpdateStatus
        get() = updateQueryState
    override val priority: Priority?
        get() = availableUpdatePriority
    override val label: String
        get() = installedVersion
    override val detail: String?
        get() = availableVersion
    /**
     * summary returns the version description URL string, or null when none was supplied.
     */
    override val summary: String?
        get() = versionDescriptionUrl

    /**
     * Prints the name UpdateInformation and every field under its constructor name.
     */
    override fun toString(): String {
        return "UpdateInformation(installedVersion=$installedVersion, " +
                "updateQueryState=${updateQueryState}, " +
                "availableVersion=$availableVersion, " +
                "versionDescriptionUrl=$versionDescriptionUrl, " +
                "availableUpdatePriority=$availableUpdatePriority)"
    }
}
