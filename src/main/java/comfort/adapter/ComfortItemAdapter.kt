/*
 * Shows the comfort feature list as a RecyclerView adapter that hands each row kind to one of the
 * delegates from ComfortDelegates. Callers replace the whole list through submitItems, which keeps
 * a copy of the old entries and passes the old and new lists to dispatchListDiff, with
 * areItemsTheSame deciding row identity. The three isWifiOption queries read the current list to
 * find a Wi-Fi row by key and report one of its view-model flags. setSwitchesEnabled also reads it
 * to push one enabled state into every switch and Wi-Fi row. Each of these copes with a null list:
 * the queries answer false and the others see no rows.
 */
package comfort.adapter

import androidx.lifecycle.LifecycleOwner
import app.extensions.dispatchListDiff
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import comfort.adapter.FeatureItem as ComfortBaseItem
import comfort.adapter.FeatureItem.SectionEmptyFeatureItem as SectionEmptyItem
import comfort.adapter.FeatureItem.SectionHeaderFeatureItem as SectionHeaderItem
import comfort.adapter.FeatureItem.SectionSubHeaderFeatureItem as SectionSubHeaderItem
import comfort.adapter.FeatureItem.SwitchWithLabelFeatureItem as SwitchWithLabelItemWithTitleDescription
import comfort.adapter.FeatureItem.WifiAdapterFeatureItem as WifiAdapterListElement
import de.zalriza.android.one.comfort.components.callforwarding.CallForwardingListItemViewModel
import de.zalriza.android.one.comfort.components.tam.TamListItemViewModel
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter

class ComfortItemAdapter(
    lifecycleOwner: LifecycleOwner
) :
    ListDelegationAdapter<List<ComfortBaseItem>>() {

    init {
        // Each addDelegate call takes the next free view type, so the five row kinds get five
        // distinct view types; a list element that none of these delegates claims has no delegate
        // to render it.
        delegatesManager
            .addDelegate(switchItemDelegate(lifecycleOwner))
            .addDelegate(sectionHeaderItemDelegate(lifecycleOwner))
            .addDelegate(sectionSubHeaderItemDelegate(lifecycleOwner))
            .addDelegate(sectionEmptyItemDelegate(lifecycleOwner))
            .addDelegate(wifiAdapterItemDelegate(lifecycleOwner))
    }

    /**
     * Decides whether two items stand for the same entry.
     * Call forwarding and answering machine features are matched by their id,
     * all other features by equality.
     */
    private fun areItemsTheSame(oldItem: ComfortBaseItem, newItem: ComfortBaseItem): Boolean {
        // Identity depends on row kind: Wi-Fi rows by the view model's uniqueKey, headers by
        // titleResource, CallForwardingListItemViewModel switches by forwarding id,
        // TamListItemViewModel switches by getTam().index, and all other cases by equals. For
        // example, two headers with the same titleResource count as the same entry even if their
        // other fields differ.
        return when {
            oldItem is WifiAdapterListElement && newItem is WifiAdapterListElement -> oldItem.viewModel.uniqueKey == newItem.viewModel.uniqueKey
            oldItem is SwitchWithLabelItemWithTitleDescription && newItem is SwitchWithLabelItemWithTitleDescription -> {
                when {
                    // A switch pair with mixed view models, such as a call-forwarding row against
                    // a TAM row, falls to the inner else and compares with equals.
                    oldItem.viewModel is CallForwardingListItemViewModel &&
                        newItem.viewModel is CallForwardingListItemViewModel ->
                        oldItem.viewModel.getCallForwarding().id == newItem.viewModel.getCallForwarding().id
                    oldItem.viewModel is TamListItemViewModel &&
                        newItem.viewModel is TamListItemViewModel ->
                        oldItem.viewModel.getTam().index == newItem.viewModel.getTam().index
                    else -> oldItem == newItem
                }
            }
            oldItem is SectionHeaderItem && newItem is SectionHeaderItem -> oldItem.viewModel.titleResource == newItem.viewModel.titleResource
            // Sub-header and empty rows match by their title.
            oldItem is SectionSubHeaderItem && newItem is SectionSubHeaderItem -> oldItem.viewModel.titleResource == newItem.viewModel.titleResource
            oldItem is SectionEmptyItem && newItem is SectionEmptyItem -> oldItem.viewModel.titleResource == newItem.viewModel.titleResource
            else -> {
                // Pairs of different row kinds land here and match only if equals says so.
                oldItem == newItem
            }
        }
    }

    /**
     * Returns the expandState value of the first Wi-Fi row whose viewModel.adapter.uniqueKey
     * equals the given adapter's key. It returns false when there are no items, when no row
     * matches, or when the value is null. This lookup key differs from the viewModel.uniqueKey
     * used in areItemsTheSame.
     */
    fun isWifiOptionOne(wifiAdapter: WifiAdapter): Boolean {
        return items
            ?.filterIsInstance<WifiAdapterListElement>()
            ?.firstOrNull { it.viewModel.adapter.uniqueKey == wifiAdapter.uniqueKey }
            ?.viewModel
            ?.expandState
            ?.value ?: false
    }

    /**
     * Same lookup as isWifiOptionOne, but reads wifiKeyVisible.
     */
    fun isWifiOptionTwo(wifiAdapter: WifiAdapter): Boolean {
        return items
            ?.filterIsInstance<WifiAdapterListElement>()
            ?.firstOrNull { it.viewModel.adapter.uniqueKey == wifiAdapter.uniqueKey }
            ?.viewModel
            ?.wifiKeyVisible
            ?.value ?: false
    }

    /**
     * Same lookup as isWifiOptionOne, but reads qrCodeExpanded.
     */
    fun isWifiOptionThree(wifiAdapter: WifiAdapter): Boolean {
        return items
            ?.filterIsInstance<WifiAdapterListElement>()
            ?.firstOrNull { it.viewModel.adapter.uniqueKey == wifiAdapter.uniqueKey }
            ?.viewModel
            ?.qrCodeExpanded
            ?.value ?: false
    }

    fun submitItems(items: List<ComfortBaseItem>) {
        // Snapshot of the current items, diffed against the new ones after replacing them
        val itemsSnapShot = mutableListOf<ComfortBaseItem>()
        // On the first call, items is null, so the snapshot stays empty and every new row is
        // diffed against nothing.
        if (this.items != null) {
            itemsSnapShot.addAll(this.items!!)
        }
        // The new list is installed before the diff runs, so this.items below already holds the
        // new rows.
        super.setItems(items)
        // The !! cannot fail here, because items was just set from a non-null parameter;
        // areItemsTheSame is handed over as the identity test for the diff.
        dispatchListDiff(itemsSnapShot, this.items!!) { oldItem, newItem ->
            areItemsTheSame(oldItem, newItem)
        }
    }

    /**
     * Header, sub-header and empty rows have no switch and are left unchanged; switch and Wi-Fi
     * rows get enabled written into their switchEnabled value. Only view-model state is written,
     * and no adapter notify method is called.
     */
    fun setSwitchesEnabled(enabled: Boolean) {
        items
            ?.forEach { feature ->
                when (feature) {
                    is SectionHeaderItem -> Unit
                    is SectionSubHeaderItem -> Unit
                    is SectionEmptyItem -> Unit
                    is SwitchWithLabelItemWithTitleDescription -> feature.viewModel.switchEnabled.value = enabled
                    is WifiAdapterListElement -> feature.viewModel.switchEnabled.value = enabled
                }
            }
    }
}
