/*
 * Serialization proxy that keeps only the enum class; readResolve rebuilds a list of every
 * constant in declaration order.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesSerialized<E : Enum<E>> constructor(entries: Array<E>): Serializable {
    @Suppress("UNCHECKED_CAST")
    private val enumClass = entries::class.java.componentType as Class<E>

    private fun readResolve(): Any {
        return enumEntries(enumClass.enumConstants)
    }

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
