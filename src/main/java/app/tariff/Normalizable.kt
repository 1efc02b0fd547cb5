package app.tariff

/**
 * isValid and getLevel may return null. normalize returns nothing.
 */
interface Normalizable {

    fun isValid(): Boolean?

    fun normalize()

    fun getLevel(): Int?
}
