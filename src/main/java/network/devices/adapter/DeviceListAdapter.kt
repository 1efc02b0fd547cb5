/*
 * Shows ListItem entries through three delegates and animates changes by diffing the previous list
 * against the new one. submitItems copies the current items, replaces them, then dispatches a diff
 * that uses areItemsTheSame.
 */
package network.devices.adapter

import app.extensions.dispatchListDiff
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class DeviceListAdapter : ListDelegationAdapter<List<ListItem>>() {

    companion object {

        /**
         * Two cards are the same item when their devices share an ipv6Address, so an updated card
         * for a device shows up as a change rather than a removal and an insertion. Any other
         * items are compared with equals.
         */
        private fun areItemsTheSame(
            oldItem: ListItem,
            newItem: ListItem,
        ): Boolean {
            return if (oldItem is NetworkDeviceCardItem && newItem is NetworkDeviceCardItem) {
                oldItem.networkDevice.ipv6Address == newItem.networkDevice.ipv6Address
            } else {
                oldItem == newItem
            }
        }
    }

    init {
        // Text headers and list headers get the explicit view types 2 and 1; the card delegate
        // gets a view type chosen by the manager.
        delegatesManager.addDelegate(2, TextHeaderDelegate())
        delegatesManager.addDelegate(1, createHeaderDelegate())
        delegatesManager.addDelegate(createDeviceDelegate())
    }

    fun submitItems(items: List<ListItem>) {
        // The copy is taken before setItems because items points at the new list afterwards. A
        // null list becomes an empty old list.
        @Suppress("UNCHECKED_CAST")
        val oldItems =
            ArrayList<ListItem>().apply { (this@DeviceListAdapter.items as List<ListItem>?)?.let { addAll(it) } }
        super.setItems(items)

        @Suppress("UNCHECKED_CAST")
        val newItems = this.items as List<ListItem>

        dispatchListDiff(oldItems, newItems) { oldItem, newItem ->
            areItemsTheSame(oldItem, newItem)
        }
    }
}
