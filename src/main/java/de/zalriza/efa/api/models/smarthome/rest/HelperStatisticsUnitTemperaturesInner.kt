package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable
import java.math.BigDecimal

class HelperStatisticsUnitTemperaturesInner : Serializable  {

  @c_2("statisticsState")
  private lateinit var statisticsState: StatisticsState
  @c_2("period")
  private var period: HelperStatisticsPeriod? = null
  @c_2("interval")
  private var interval: Int? = null
  /**
   * Values are BigDecimal, so equality is scale-sensitive: 21.5 and 21.50 make the lists unequal.
   */
  @c_2("values")
  private var propertyValues: List<BigDecimal>? = null

  enum class StatisticsState {
    @c_2("valid") VALID,
    @c_2("outdated") OUTDATED,
    @c_2("notConnected") NOT_CONNECTED,
    @c_2("unknown") UNKNOWN
  }


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperStatisticsUnitTemperaturesInner) return false
    if (this.statisticsState != other.statisticsState) return false
    if (this.period != other.period) return false
    if (this.interval != other.interval) return false
    // Lists must match element by element in the same order. A null list never equals an empty
    // one.
    if (this.propertyValues != other.propertyValues) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    // Throws if statisticsState is unset. Null fields contribute 0.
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
