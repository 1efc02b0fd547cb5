/*
 * Generic message envelope mapped to JSON by Gson through short serialized names, carrying a
 * timestamp, IPv4 and IPv6 addresses, a port string and a typed payload. Equality and hashing
 * cover all five fields, and two nulls count as equal.
 */
package app.network2

import com.google.gson.annotations.SerializedName
import java.util.Date

class AcmMessage<T>(
    /**
     *  timestamp of the message
     */
    @SerializedName("t")
    var time: Date? = null,

    /**
     * IPv4 address
     */
    @SerializedName("i4")
    val ip4Address: String? = null,

    /**
     * IPv6 address
     */
    @SerializedName("i6")
    val ip6Address: String? = null,

    /**
     * security port number
     */
    @SerializedName("p")
    val securityPort: String? = null,

    /**
     * payload of the message
     */
    @SerializedName("d")
    var data: T? = null
) {
    /**
     * Only the raw class is checked, not the type argument, so an AcmMessage<A> and an
     * AcmMessage<B> with equal fields compare equal. The payload is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is AcmMessage<*>)
            return false

        if (time != other.time)
            return false
        if (ip4Address != other.ip4Address)
            return false
        if (ip6Address != other.ip6Address)
            return false
        if (securityPort != other.securityPort)
            return false
        if (data != other.data)
            return false

        return true
    }

    /**
     * Null fields add 0, which keeps hashCode consistent with equals.
     */
    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (ip4Address?.hashCode() ?: 0)
        result = 31 * result + (ip6Address?.hashCode() ?: 0)
        result = 31 * result + (securityPort?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AcmMessage{time=$time, ip4Address='$ip4Address', ip6Address='$ip6Address', securityPort='$securityPort', \n           data=$data}"
    }

}
