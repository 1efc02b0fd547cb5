/*
 * Has the same shape as the switch duration setting, but its Mode adds a sensor constant. Gson
 * fills mode and toggleBackTime from JSON, and equality and hashing cover both fields.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HelperSwitchDurationWithSensor : Serializable  {

  @SerializedName("mode")
  private lateinit var mode: Mode
  @SerializedName("toggleBackTime")
  private var toggleBackTime: Int? = null

  enum class Mode {
    @SerializedName("permanent") PERMANENT,
    @SerializedName("toggleBack") TOGGLE_BACK,
    @SerializedName("sensor") SENSOR,
    @SerializedName("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // An instance of HelperSwitchDuration never matches here, even with the same mode name and
    // time, because its Mode is a separate enum type.
    if (other !is HelperSwitchDurationWithSensor) return false
    if (this.mode != other.mode) return false
    if (this.toggleBackTime != other.toggleBackTime) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + mode.hashCode()
    result = result * 31 + toggleBackTime.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperSwitchDurationWithSensor(mode=$mode, toggleBackTime=$toggleBackTime)"
  }
}
