/*
 * Holds a summer period setting decoded by Gson: an enabled flag plus optional integer start and
 * end times.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HelperSummerPeriod : Serializable  {

  @SerializedName("enabled")
  private var enabled: Boolean = false
  @SerializedName("startTime")
  private var startTime: Int? = null
  @SerializedName("endTime")
  private var endTime: Int? = null


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperSummerPeriod) return false
    if (this.enabled != other.enabled) return false
    if (this.startTime != other.startTime) return false
    if (this.endTime != other.endTime) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    // Boolean hashes are 1231 for true and 1237 for false. With enabled false and both times null,
    // the result is 1237*31*31 = 1,188,757.
    result = result * 31 + enabled.hashCode()
    result = result * 31 + startTime.hashCode()
    result = result * 31 + endTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperSummerPeriod(enabled=$enabled, startTime=$startTime, endTime=$endTime)"
  }
}
