/*
 * Keeps RecyclerView items in an AsyncListDiffer and reserves headerOffset leading adapter
 * positions ahead of them. Diff results pass through OffsetListUpdateCallback, which shifts each
 * position by that offset before notifying the adapter. Lookups read the differ's current list
 * directly, and submitItems hands over a new list.
 */
package de.zalriza.android.one.homenetwork.adapter

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter backed by an [AsyncListDiffer] whose item positions are shifted by [headerOffset].
 */
abstract class BaseDiffAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    private val diffCallback: DiffUtil.ItemCallback<T>,
    val headerOffset: Int
) : RecyclerView.Adapter<VH>() {

    /**
     * Lazy, so the differ is built on first access, after construction, and its callback captures
     * this adapter.
     */
    private val differLazy = lazy {
        AsyncListDiffer(
            OffsetListUpdateCallback(this, headerOffset),
            AsyncDifferConfig.Builder(diffCallback).build()
        )
    }

    private val differ: AsyncListDiffer<T>
        get() = differLazy.value

    /**
     * @return filters on the thread of the callers without ensure a copy of [AsyncListDiffer.getCurrentList].
     */
    fun filterItems(predicate: (T) -> Boolean): List<T> = differ.currentList.filter(predicate)

    /**
     * @return filters on the thread of the callers without ensure a copy of [AsyncListDiffer.getCurrentList].
     */
    fun findItem(predicate: (T) -> Boolean): T? = differ.currentList.find(predicate)

    /**
     * Returns -1 when absent; the result is a list index, so add headerOffset to get the adapter
     * position.
     */
    fun indexOfItem(item: T?): Int = differ.currentList.indexOf(item)

    /**
     * For example, 5 items with headerOffset 1 give 6 positions, leaving position 0 for the
     * header.
     */
    override fun getItemCount() = differ.currentList.count() + headerOffset

    /**
     * @param position unfiltered position, must be >= headerOffset.
     */
    fun getItem(position: Int): T = differ.currentList[position - headerOffset]

    /**
     * commitCallback runs once the diff is applied and currentList is updated; a null list clears
     * all items.
     */
    fun submitItems(list: List<T>?, commitCallback: () -> Unit) = differ.submitList(list) {
        commitCallback()
    }

    /**
     * With offset 1, an insertion at list index 0 is reported at adapter position 1.
     */
    private class OffsetListUpdateCallback(private val adapter: RecyclerView.Adapter<*>, private val offset: Int) :
        ListUpdateCallback {
        override fun onChanged(position: Int, count: Int, payload: Any?) {
            adapter.notifyItemRangeChanged(offsetPosition(position), count, payload)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            adapter.notifyItemMoved(offsetPosition(fromPosition), offsetPosition(toPosition))
        }

        override fun onInserted(position: Int, count: Int) {
            adapter.notifyItemRangeInserted(offsetPosition(position), count)
        }

        override fun onRemoved(position: Int, count: Int) {
            adapter.notifyItemRangeRemoved(offsetPosition(position), count)
        }

        fun offsetPosition(originalPosition: Int) = originalPosition + offset
    }
}
