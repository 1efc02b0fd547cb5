/*
 * Holds a temperature setting decoded by Gson: a mode constant and an optional BigDecimal celsius
 * value, compared and hashed over both fields.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class HelperTemperature : Serializable  {

  @SerializedName("mode")
  private lateinit var mode: Mode
  @SerializedName("celsius")
  private var celsius: BigDecimal? = null

  enum class Mode {
    @SerializedName("temperature") TEMPERATURE,
    @SerializedName("on") ON,
    @SerializedName("off") OFF,
    @SerializedName("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperTemperature) return false
    if (this.mode != other.mode) return false
    // BigDecimal equals also compares scale, so celsius 20.0 and 20 make two settings unequal.
    // mode must be set before this runs.
    if (this.celsius != other.celsius) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + mode.hashCode()
    result = result * 31 + celsius.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperTemperature(mode=$mode, celsius=$celsius)"
  }
}
