package app.tariff

/**
 * setEnabled accepts null as well as true and false.
 */
interface ConnectionSettings {

    val label: String
    val address2: String
    fun setEnabled(enabled: Boolean?)
}
