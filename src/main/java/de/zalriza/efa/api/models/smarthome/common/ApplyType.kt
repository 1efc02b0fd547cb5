package de.zalriza.efa.api.models.smarthome.common

/**
 * A setting a smart home template applies, by the name the box gives it in a template's apply
 * mask.
 */
enum class ApplyType(val mask: String) {
    THERMOSTAT_SUMMER("hkr_summer"),
    THERMOSTAT_TEMPERATURE("hkr_temperature"),
    THERMOSTAT_HOLIDAYS("hkr_holidays"),
    THERMOSTAT_TIME_TABLE("hkr_time_table"),
    RELAY_MANUAL("relay_manual"),
    RELAY_AUTOMATIC("relay_automatic");

    companion object {
        fun ofMask(mask: String): ApplyType? = values().firstOrNull { it.mask == mask }
    }
}
