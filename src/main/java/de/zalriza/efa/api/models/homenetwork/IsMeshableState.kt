/*
 * Maps an integer to IsMeshableState by declaration order: 0 is IS_NOT_MESHABLE, 1 is IS_MESHABLE,
 * and both 2 and null give UNKNOWN, while anything else throws.
 */
package de.zalriza.efa.api.models.homenetwork

enum class IsMeshableState {
    IS_NOT_MESHABLE,
    IS_MESHABLE,
    UNKNOWN
    ;

    companion object {
        @SuppressWarnings("unused")
        @JvmStatic
        fun get(integer: Int?): IsMeshableState = fromIndex(integer)

        fun fromIndex(index: Int?): IsMeshableState =
            if (index == null)
                UNKNOWN
            else if (index in IsMeshableState.values().indices)
                /**
                 * Reordering the constants changes this mapping.
                 */
                IsMeshableState.values()[index]
            else
                throw IllegalStateException("Unknown IsMeshableState '$index'.")
    }
}
