/*
 * Holds a router WAN connection and an enable switch that also accepts null.
 */
package app.tariff

interface RouterSettings {

    val router: WanConnection?
    fun setEnabled(enabled: Boolean?)
}
