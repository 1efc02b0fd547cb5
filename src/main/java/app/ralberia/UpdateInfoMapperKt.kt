/*
 * Converts the de.zalriza.efa.api update information model into UpdateInformation2. Versions and
 * the description URL pass through, query state and priority are mapped one to one by the enum
 * functions below, and a null priority stays null.
 */
package app.ralberia

import app.internet.UpdateInformation2
import app.update.Priority
import app.update.UpdateStatus
import de.zalriza.efa.api.models.pelririo.UpdateInformation

fun UpdateInformation.updateInfoToInternal(): UpdateInformation2 = UpdateInformation2(
    availableVersion = availableVersion,
    installedVersion = installedVersion,
    updateQueryState = updateQueryState.queryStateToInternal(),
    versionDescriptionUrl = versionDescriptionUrl,
    availableUpdatePriority = availableUpdatePriority?.priorityToInternal()
)

fun UpdateInformation.AvailableUpdatePriority.priorityToInternal(): Priority = when (this) {
    UpdateInformation.AvailableUpdatePriority.NORMAL -> Priority.NORMAL
    UpdateInformation.AvailableUpdatePriority.URGENT -> Priority.URGENT
}

/**
 * UPDATE_AVAILABLE maps to UPDATEAVAILABLE. The when has no else branch, so a new query state
 * fails to compile until it is mapped.
 */
fun UpdateInformation.UpdateQueryState.queryStateToInternal(): UpdateStatus = when (this) {
    UpdateInformation.UpdateQueryState.IDLE -> UpdateStatus.IDLE
    UpdateInformation.UpdateQueryState.RUNNING -> UpdateStatus.RUNNING
    UpdateInformation.UpdateQueryState.DONE -> UpdateStatus.DONE
    UpdateInformation.UpdateQueryState.UPDATE_AVAILABLE -> UpdateStatus.UPDATEAVAILABLE
}
