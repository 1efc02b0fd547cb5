package app.database

import app.model.UpdateInfo

/**
 * Speichert gelöschte Objekte.
 * @param <T> Der Typ der gelöschten Objekte.
 */
class UpdatedInfo<out T>(deletedItems: List<T>) : UpdateInfo<T> {
    /**
     * Holds the given list itself, so later changes to a mutable source list show through here.
     */
    override val deletedItems: List<T> = deletedItems

    override fun toString(): String {
        return "UpdatedInfo{" +
                ", deletedItems=" + deletedItems +
                '}'
    }
}
