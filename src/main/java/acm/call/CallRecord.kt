package acm.call

import com.google.gson.annotations.SerializedName

/**
 * Open so FaxRecord can extend it; Gson fills the fields by their serialized names.
 */
open class CallRecord {
    /**
     * The own number that was called.
     */
    @SerializedName("called")
    var ownNumber: String? = null

    /**
     * The caller's number.
     */
    @SerializedName("calling")
    val callerNumber: String? = null

    /**
     * The id of the record.
     */
    @SerializedName("id")
    val id: Long = 0

    @SerializedName("name")
    val name: String? = null

    /**
     * Kept private and exposed through localNumber, so callers never see null.
     */
    @SerializedName("local")
    private val local: String? = null

    /**
     * The local number, or an empty string if none is set.
     */
    val localNumber: String
        get() = local ?: ""

    /**
     * The call's duration.
     */
    @SerializedName("duration")
    val duration = 0

    /**
     * Prints the raw local field, so an absent local shows as null here, not empty.
     */
    override fun toString() = "AcmCall{local='$local', ownNumber='$ownNumber', callerNumber='$callerNumber', id=$id, name='$name', duration=$duration}"
}
