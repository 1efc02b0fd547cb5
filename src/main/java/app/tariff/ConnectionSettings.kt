package app.tariff

/**
 * setEnabled accepts null as well as true and false. The antenna (1&1 instant) setup keeps the SIM
 * lock and the phone number here.
 */
interface ConnectionSettings {

    val label: String? get() = null
    val address2: String? get() = null
    val isSimLocked: Boolean?
    val cellPhoneNumber: String?
    val areaCode: String?
    fun setEnabled(enabled: Boolean?)
}
