/*
 * Gson model holding one optional dynamic DNS address string.
 */
package app.network2

import com.google.gson.annotations.SerializedName

class BranoLiaDynDns {
    @SerializedName("branolia_dyn_dns_address")
    val branoliaDynDnsAddress: String? = null
}
