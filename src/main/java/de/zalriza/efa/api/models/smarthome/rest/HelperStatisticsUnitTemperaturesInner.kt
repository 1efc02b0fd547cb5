/*
 * Represents one temperature statistics series read by Gson from JSON. It holds the state, period,
 * interval and a list of BigDecimal readings under the key values. Only Gson's reflection and the
 * three Object overrides touch the private fields.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class HelperStatisticsUnitTemperaturesInner : Serializable  {

  @SerializedName("statisticsState")
  private lateinit var statisticsState: StatisticsState
  @SerializedName("period")
  private var period: HelperStatisticsPeriod? = null
  @SerializedName("interval")
  private var interval: Int? = null
  /**
   * BigDecimal keeps the decimal readings from JSON without binary rounding.
   */
  @SerializedName("values")
  private var propertyValues: List<BigDecimal>? = null

  enum class StatisticsState {
    @SerializedName("valid") VALID,
    @SerializedName("outdated") OUTDATED,
    @SerializedName("notConnected") NOT_CONNECTED,
    @SerializedName("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperStatisticsUnitTemperaturesInner) return false
    if (this.statisticsState != other.statisticsState) return false
    if (this.period != other.period) return false
    if (this.interval != other.interval) return false
    // BigDecimal equality includes scale, so the lists [21.5] and [21.50] are unequal here even
    // though the numbers are the same.
    if (this.propertyValues != other.propertyValues) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + statisticsState.hashCode()
    result = result * 31 + period.hashCode()
    result = result * 31 + interval.hashCode()
    result = result * 31 + propertyValues.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperStatisticsUnitTemperaturesInner(statisticsState=$statisticsState, period=$period, interval=$interval, propertyValues=$propertyValues)"
  }
}
