/*
 * Carries one power statistics series decoded by Gson from the JSON keys statisticsState, period,
 * interval and values, with integer readings. equals, hashCode and toString read every field. All
 * three fail on an unset statisticsState, because reading an uninitialised lateinit property
 * throws.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HelperStatisticsUnitPowersInner : Serializable  {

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


  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is HelperStatisticsUnitPowersInner) return false
    if (this.statisticsState != other.statisticsState) return false
    if (this.period != other.period) return false
    if (this.interval != other.interval) return false
    if (this.propertyValues != other.propertyValues) return false
    return true
  }

  /**
   * Null fields add 0 through Kotlin's nullable hashCode. With state hash s, a null period,
   * interval 15 and null values, the result is s*29791 + 465. Enum hashes are identity-based and
   * change between JVM runs.
   */
  override fun hashCode(): Int {
    var result = 0
    result = result * 31 + statisticsState.hashCode()
    result = result * 31 + period.hashCode()
    result = result * 31 + interval.hashCode()
    result = result * 31 + propertyValues.hashCode()
    return result
  }

  override fun toString(): String {
    return "HelperStatisticsUnitPowersInner(statisticsState=$statisticsState, period=$period, interval=$interval, propertyValues=$propertyValues)"
  }
}
