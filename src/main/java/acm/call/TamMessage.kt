package acm.call

import com.google.gson.annotations.SerializedName

/**
 * A voice message that the box's answering machine recorded, as its push message tells of it: the
 * call's fields, the recording's path on the box and the answering machine's path (its name in
 * the call list).
 */
class TamMessage : CallRecord() {
    @SerializedName("tam_path")
    val tamPath: String? = null

    @SerializedName("path")
    val path: String? = null

    override fun toString() = "AcmTam{tamPath='$tamPath', path='$path'} ${super.toString()}"
}
