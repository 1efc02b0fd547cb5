/*
 * Holds a switch duration setting decoded by Gson: a mode constant and an optional integer
 * toggleBackTime.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HelperSwitchDuration : Serializable  {

  /**
   * Must be set before equals, hashCode or toString, because reading an unset lateinit property
   * throws.
   */
  @SerializedName("mode")
  private lateinit var mode: Mode
  @SerializedName("toggleBackTime")
  private var toggleBackTime: Int? = null

  enum class Mode {
    @SerializedName("permanent") PERMANENT,
    @SerializedName("toggleBack") TOGGLE_BACK,
    @SerializedName("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperSwitchDuration) return false
    if (this.mode != other.mode) return false
    if (this.toggleBackTime != other.toggleBackTime) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + mode.hashCode()
    // A null toggleBackTime adds 0, and an Int hashes to itself, so toggleBackTime 60 gives
    // mode.hashCode()*31 + 60.
    result = result * 31 + toggleBackTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperSwitchDuration(mode=$mode, toggleBackTime=$toggleBackTime)"
  }
}
