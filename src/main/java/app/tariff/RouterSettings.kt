package app.tariff

/**
 * setEnabled accepts null as well as true and false.
 */
interface RouterSettings {

    fun getRouter(): WanConnection

    fun setEnabled(enabled: Boolean?)
}
