package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The box's firmware: the installed version, whether an update is being looked for or was found,
 * and the available version with its description and priority.
 */
data class UpdateInformation(

    @SerializedName("installedVersion")
    var installedVersion: String,

    @SerializedName("updateQueryState")
    var updateQueryState: UpdateQueryState,

    @SerializedName("availableVersion")
    var availableVersion: String? = null,

    @SerializedName("versionDescriptionUrl")
    var versionDescriptionUrl: String? = null,

    @SerializedName("availableUpdatePriority")
    var availableUpdatePriority: AvailableUpdatePriority? = null

) : Serializable {

    enum class UpdateQueryState {
        @SerializedName("idle") IDLE,
        @SerializedName("running") RUNNING,
        @SerializedName("done") DONE,
        @SerializedName("updateAvailable") UPDATE_AVAILABLE
    }

    enum class AvailableUpdatePriority {
        @SerializedName("normal") NORMAL,
        @SerializedName("urgent") URGENT
    }
}
