/*
 * Type of a subscription's status: nullable validity and level, plus a normalize() call.
 */
package app.tariff

interface Normalizable {

    val isValid: Boolean?

    fun normalize()

    val level: Int?
}
