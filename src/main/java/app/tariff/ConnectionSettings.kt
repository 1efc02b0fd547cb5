package app.tariff

/**
 * setEnabled accepts null as well as true and false.
 */
interface ConnectionSettings {

    fun getLabel(): String

    fun getAddress2(): String

    fun setEnabled(enabled: Boolean?)
}
