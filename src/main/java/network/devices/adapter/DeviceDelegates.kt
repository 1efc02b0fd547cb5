/*
 * Builds two view-binding adapter delegates for the device list. One inflates HeaderBinding for
 * HeaderItem entries and the other inflates DataModelBinding for NetworkDeviceCardItem entries.
 * Each delegate's `on` predicate claims an item by its type, and its bind block passes that item's
 * viewModel to the binding. The casts in the bind helpers depend on that predicate having matched
 * first.
 */
package network.devices.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.DataModelBinding
import app.databinding.HeaderBinding
import devices.NetworkDeviceListItem as HeaderItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding

/**
 * The view is inflated without attaching it to the parent because RecyclerView attaches item views
 * itself.
 */
fun createHeaderDelegate(): AdapterDelegate<List<ListItem>> =
    adapterDelegateViewBinding<ListItem, ListItem, HeaderBinding>(viewBinding = { layoutInflater: LayoutInflater, root: ViewGroup ->
        HeaderBinding.inflate(layoutInflater, root, false)
    }, on = { item, _, _ ->
        item is HeaderItem
    }, block = {
        this.bind { bindHeaderItem(it) }
    }, layoutInflater = { parent ->
        LayoutInflater.from(parent.context)
    })

/**
 * itemList carries the bind payloads and is ignored, so the whole view model is set again on every
 * bind.
 */
private fun AdapterDelegateViewBindingViewHolder<ListItem, HeaderBinding>.bindHeaderItem(
    itemList: List<Any>,
) {
    binding.setViewModel((this.item as HeaderItem).viewModel)
}

/**
 * Same pattern as the header delegate, but it claims only NetworkDeviceCardItem entries.
 */
fun createDeviceDelegate(): AdapterDelegate<List<ListItem>> =
    adapterDelegateViewBinding<ListItem, ListItem, DataModelBinding>(viewBinding = { layoutInflater: LayoutInflater, root: ViewGroup ->
        DataModelBinding.inflate(layoutInflater, root, false)
    }, on = { item, _, _ ->
        item is NetworkDeviceCardItem
    }, block = { this.bind { bindDeviceItem(it) } }, layoutInflater = { parent ->
        LayoutInflater.from(parent.context)
    })

private fun AdapterDelegateViewBindingViewHolder<ListItem, DataModelBinding>.bindDeviceItem(
    itemList: List<Any>,
) {
    // The cast holds because this delegate is chosen only for NetworkDeviceCardItem.
    binding.setDataModel((this.item as NetworkDeviceCardItem).viewModel)
}
