/*
 * Holds a temperature change setting from JSON, with the same mode constants and BigDecimal
 * celsius as the temperature setting. It is its own class, so the two never compare equal.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class HelperTemperatureChange : Serializable  {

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
    if (other !is HelperTemperatureChange) return false
    if (this.mode != other.mode) return false
    if (this.celsius != other.celsius) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + mode.hashCode()
    // A null celsius contributes 0. A non-null one adds BigDecimal's hash, which also depends on
    // scale, so 18.5 and 18.50 hash apart.
    result = result * 31 + celsius.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperTemperatureChange(mode=$mode, celsius=$celsius)"
  }
}
