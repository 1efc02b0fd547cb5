package app.extensions

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Use [DiffUtil] to compare two Lists and dispatches the changes to the [RecyclerView.Adapter]
 *
 * @param [new] the new list of elements as target and result
 * @param [old] the old list you want to compare to
 * @param [compare] decides if the two items are the same; their contents are compared by equality
 * @see [DiffUtil.calculateDiff]
 */
fun <T> RecyclerView.Adapter<*>.dispatchListDiff(
    old: List<T>,
    new: List<T>,
    compare: (T, T) -> Boolean
) {
    // Runs synchronously on the calling thread and detects moves.
    val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize(): Int = old.size

        override fun getNewListSize(): Int = new.size

        // Identity uses compare, and equals is consulted only for pairs that pass this check.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return compare(old[oldItemPosition], new[newItemPosition])
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition] == new[newItemPosition]
        }
    })
    // Applied to this adapter as insert, remove, move and change notifications.
    result.dispatchUpdatesTo(this)
}
