/*
 * Four setup states, each read from and written to JSON as its @SerializedName string.
 */
package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

enum class SetupState {

    @SerializedName("toDo")
    TO_DO,

    @SerializedName("skipped")
    SKIPPED,

    @SerializedName("done")
    DONE,

    @SerializedName("default")
    DEFAULT

}
