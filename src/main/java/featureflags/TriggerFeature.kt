/*
 * Features gated through Availability; TRIGGER_START needs box firmware 7.90 or newer.
 */
package featureflags

enum class TriggerFeature(override val conditions: Array<() -> Boolean>) : Availability {
    TRIGGER_START(conditions = arrayOf({ FirmwareVersionChecker.isBoxVersionAtLeast(7, 90) }))
    }
