/*
 * Read-only list over an enum array that looks elements up by ordinal and serializes through a
 * proxy that rebuilds it.
 */
package app.enums

import java.io.InvalidObjectException
import java.io.ObjectInputStream
import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>,
    Serializable {
    override val size: Int get() = entries.size

    override operator fun contains(element: T): Boolean {
        // An ordinal past the array end yields null, and the identity check rejects a constant not
        // stored at its own ordinal slot.
        return entries.getOrNull(element.ordinal) === element
    }

    override operator fun get(index: Int): T {
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        if (entries.getOrNull(ordinal) === element) {
            return ordinal
        }
        return -1
    }

    override fun lastIndexOf(element: T): Int {
        // indexOf only ever reports the element's ordinal slot, so the last index equals the
        // first.
        return indexOf(element)
    }

    private fun writeReplace(): Any = EnumEntriesSerialized(entries)
    private fun readObject(stream: ObjectInputStream): Unit = throw InvalidObjectException("Deserialization is supported via proxy only")
}
