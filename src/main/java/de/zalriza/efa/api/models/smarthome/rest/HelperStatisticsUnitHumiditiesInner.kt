/*
 * Holds one humidity statistics series decoded by Gson from JSON: a state flag, a period, an
 * interval and a list of integer values. The fields are private and have no accessors, so Gson's
 * reflection fills them, and equals, hashCode and toString are their only readers here.
 * statisticsState must be set before any of those three runs.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HelperStatisticsUnitHumiditiesInner : Serializable  {

  @SerializedName("statisticsState")
  private lateinit var statisticsState: StatisticsState
  @SerializedName("period")
  private var period: HelperStatisticsPeriod? = null
  @SerializedName("interval")
  private var interval: Int? = null
  @SerializedName("values")
  private var propertyValues: List<Int>? = null

  enum class StatisticsState {
    @SerializedName("valid") VALID,
    @SerializedName("outdated") OUTDATED,
    @SerializedName("notConnected") NOT_CONNECTED,
    @SerializedName("unknown") UNKNOWN
  }


  /**
   * Two objects match only when all four fields match. The values lists compare element by element
   * in order, so [40, 42] differs from [42, 40].
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperStatisticsUnitHumiditiesInner) return false
    if (this.statisticsState != other.statisticsState) return false
    if (this.period != other.period) return false
    if (this.interval != other.interval) return false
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
    return "HelperStatisticsUnitHumiditiesInner(statisticsState=$statisticsState, period=$period, interval=$interval, propertyValues=$propertyValues)"
  }
}
