package network.devices.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.DataModelBinding
import app.databinding.HeaderBinding
import p7.c_2
import q7.a_2
import q7.b_2

fun createHeaderDelegate(): c_2<List<ListItem>> =
    b_2<ListItem, ListItem, HeaderBinding>({ layoutInflater: LayoutInflater, root: ViewGroup ->
        HeaderBinding.inflate(layoutInflater, root, false)
    }, { item, _, _ ->
        item is HeaderItem
    }, {
        // The HeaderItem check above and the cast in bindHeaderItem must change together, or
        // binding throws ClassCastException.
        this.O { bindHeaderItem(it) }
    }, { parent ->
        LayoutInflater.from(parent.context)
    })

/**
 * itemList is not read.
 */
private fun a_2<ListItem, HeaderBinding>.bindHeaderItem(
    itemList: List<Any>,
) {
    P().setViewModel((this.Q() as HeaderItem).viewModel)
}

fun createDeviceDelegate(): c_2<List<ListItem>> =
    b_2<ListItem, ListItem, DataModelBinding>({ layoutInflater: LayoutInflater, root: ViewGroup ->
        DataModelBinding.inflate(layoutInflater, root, false)
    }, { item, _, _ ->
        item is NetworkDeviceCardItem
    }, { this.O { bindDeviceItem(it) } }, { parent ->
        LayoutInflater.from(parent.context)
    })

/**
 * The cast matches the NetworkDeviceCardItem check in createDeviceDelegate, so both must change
 * together.
 */
private fun a_2<ListItem, DataModelBinding>.bindDeviceItem(
    itemList: List<Any>,
) {
    P().dataModel =
        (this.Q() as NetworkDeviceCardItem).viewModel
}
