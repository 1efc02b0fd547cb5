package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable
import java.math.BigDecimal

class HelperTemperature : Serializable  {

  /**
   * Must be assigned before equals, hashCode or toString run.
   */
  @c_2("mode")
  private lateinit var mode: Mode
  @c_2("celsius")
  private var celsius: BigDecimal? = null

  enum class Mode {
    @c_2("temperature") TEMPERATURE,
    @c_2("on") ON,
    @c_2("off") OFF,
    @c_2("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperTemperature) return false
    if (this.mode != other.mode) return false
    // celsius is compared even for ON and OFF, and BigDecimal equality counts scale: 20.0 differs
    // from 20.00.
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
