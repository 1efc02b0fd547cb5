/*
 * Models one voltage statistics series parsed by Gson, with a state, a period, an interval and
 * decimal readings under values. Equality and hashing cover all four fields. statisticsState is
 * lateinit, so an instance whose JSON lacked that key throws from equals, hashCode or toString.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

class HelperStatisticsUnitVoltagesInner : Serializable  {

  @SerializedName("statisticsState")
  private lateinit var statisticsState: StatisticsState
  @SerializedName("period")
  private var period: HelperStatisticsPeriod? = null
  @SerializedName("interval")
  private var interval: Int? = null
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
    if (other !is HelperStatisticsUnitVoltagesInner) return false
    if (this.statisticsState != other.statisticsState) return false
    if (this.period != other.period) return false
    if (this.interval != other.interval) return false
    if (this.propertyValues != other.propertyValues) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    // Seeds the 31-multiplier chain with the state's identity-based enum hash, so the same object
    // hashes differently in another JVM run.
    result = result * 31 + statisticsState.hashCode()
    result = result * 31 + period.hashCode()
    result = result * 31 + interval.hashCode()
    result = result * 31 + propertyValues.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperStatisticsUnitVoltagesInner(statisticsState=$statisticsState, period=$period, interval=$interval, propertyValues=$propertyValues)"
  }
}
