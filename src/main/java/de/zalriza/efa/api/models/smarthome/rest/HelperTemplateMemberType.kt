/*
 * Enumerates template member kinds, and Gson maps each JSON string in SerializedName to its
 * constant.
 */
package de.zalriza.efa.api.models.smarthome.rest

import com.google.gson.annotations.SerializedName

enum class HelperTemplateMemberType {
  @SerializedName("onOff") ON_OFF,
  @SerializedName("blind") BLIND,
  @SerializedName("thermostat") THERMOSTAT,
  @SerializedName("trigger") TRIGGER,
  @SerializedName("none") NONE,
  @SerializedName("unknown") UNKNOWN
}
