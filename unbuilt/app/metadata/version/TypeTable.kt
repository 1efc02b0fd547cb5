/*
 * Wraps a proto type table for lookup by index, rebuilding every type at or after firstNullable
 * with nullable set, so callers need not apply that offset themselves.
 */
package app.metadata.version

import proto.ProtoType
import proto.ProtoTypeTable

class TypeTable(typeTable: ProtoTypeTable) {
    private val types: List<ProtoType>

    init {
        if (typeTable.hasFirstNullable()) {
            val firstNullable = typeTable.firstNullable
            types = typeTable.typeList
                .mapIndexed { i, type -> if (i >= firstNullable) type.toBuilder().setNullable(true).build() else type }
        } else {
            types = typeTable.typeList
        }
    }

    /**
     * Indexes straight into the list, with no range check of its own.
     */
    fun get(index: Int): ProtoType = types[index]
}
