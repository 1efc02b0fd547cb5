/*
 * Extends the Gson-mapped call record with the fax's stored path, which its text form prepends.
 */
package acm.call

import com.google.gson.annotations.SerializedName

class FaxRecord : CallRecord() {
    /**
     * Path of the fax.
     */
    @SerializedName("tam_path")
    val tamPath: String? = null

    override fun toString() = "AcmFax{path='$tamPath'} ${super.toString()}"
}
