/*
 * Builds the RecyclerView row delegates for the comfort feature list, one for each row kind:
 * switch rows, Wi-Fi adapter rows, section headers, sub-headers and empty-section rows. Each
 * public factory forwards to a private creator, which pairs an inflate function with a bind step
 * through the adapter-delegates view-binding DSL. On every bind, the row's view model is pushed
 * into the generated data-binding class and the shared LifecycleOwner is attached, so LiveData
 * used in the layout keeps updating the row. ComfortItemAdapter registers all five delegates for a
 * single list of FeatureItem.
 */
package comfort.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.databinding.BaseBinding
import app.databinding.SectionEmptyItemBinding
import app.databinding.SectionHeaderItemBinding
import app.databinding.SectionSubHeaderItemBinding
import app.databinding.WifiItemBinding
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import comfort.adapter.FeatureItem as ComfortBaseItem
import comfort.adapter.FeatureItem.SectionEmptyFeatureItem as SectionEmptyItem
import comfort.adapter.FeatureItem.SectionHeaderFeatureItem as SectionHeaderItem
import comfort.adapter.FeatureItem.SectionSubHeaderFeatureItem as SectionSubHeaderItem
import comfort.adapter.FeatureItem.SwitchWithLabelFeatureItem as SwitchWithLabelItemWithTitleDescription
import comfort.adapter.FeatureItem.WifiAdapterFeatureItem as WifiAdapterListElement

/**
 * The owner is captured once here and handed to every switch row this delegate binds.
 */
fun switchItemDelegate(
    lifecycleOwner: LifecycleOwner,
): AdapterDelegate<List<ComfortBaseItem>> = createSwitchItemDelegate(lifecycleOwner)

fun wifiAdapterItemDelegate(
    lifecycleOwner: LifecycleOwner,
): AdapterDelegate<List<ComfortBaseItem>> = createWifiAdapterItemDelegate(lifecycleOwner)

fun sectionHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> = createSectionHeaderItemDelegate(lifecycleOwner)

fun sectionSubHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> = createSectionSubHeaderItemDelegate(lifecycleOwner)

/**
 * Unlike the other factories, the return type here is inferred; it is still
 * AdapterDelegate<List<ComfortBaseItem>>, taken from the private creator.
 */
fun sectionEmptyItemDelegate(
    lifecycleOwner: LifecycleOwner
) = createSectionEmptyItemDelegate(lifecycleOwner)

/**
 * The first type argument is the subclass this delegate claims, since the DSL's default check
 * accepts a list element only if it is an instance of it; the second is the element type of the
 * whole list.
 */
private fun createSwitchItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> =
    adapterDelegateViewBinding<SwitchWithLabelItemWithTitleDescription, ComfortBaseItem, BaseBinding>(
        ::inflateSwitchItemBinding
    ) {
        // The bind callback must be registered here, while the DSL is building the holder, because
        // the DSL builds each holder once and replays this callback on every bind.
        bindSwitchItemDelegate(lifecycleOwner, this)
    }

/**
 * Root is passed only so the row's layout params resolve against it; the view is not attached,
 * because RecyclerView adds row views itself and fails on a view that already has a parent.
 */
private fun inflateSwitchItemBinding(
    layoutInflater: LayoutInflater,
    root: ViewGroup,
): BaseBinding = BaseBinding.inflate(layoutInflater, root, false)

private fun bindSwitchItemDelegate(
    lifecycleOwner: LifecycleOwner,
    viewHolder: AdapterDelegateViewBindingViewHolder<SwitchWithLabelItemWithTitleDescription, BaseBinding>
) {
    // The block runs on every bind, including when a recycled holder shows a different switch row,
    // so each value it sets must be set unconditionally.
    viewHolder.bind {
        // The argument is the payload list for partial binds; the bind ignores it and always
        // rebinds the full view model.
        bindSwitchItem(viewHolder, lifecycleOwner, it)
    }
}

private fun bindSwitchItem(
    viewHolder: AdapterDelegateViewBindingViewHolder<SwitchWithLabelItemWithTitleDescription, BaseBinding>,
    lifecycleOwner: LifecycleOwner,
    it: List<Any>
) {
    viewHolder.binding.run {

        // Assigning the data-binding variable makes the base layout read the current row's view
        // model, replacing any model left over from a recycled row.
        baseModel = viewHolder.item.viewModel

        // Without a lifecycle owner, data binding does not observe LiveData expressions in the
        // layout, so later value changes would not reach the row.
        this.lifecycleOwner = lifecycleOwner
    }
}

/**
 * Claims only WifiAdapterFeatureItem elements and inflates them with WifiItemBinding.
 */
private fun createWifiAdapterItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> =
    adapterDelegateViewBinding<WifiAdapterListElement, ComfortBaseItem, WifiItemBinding>(
        ::inflateWifiAdapterItemBinding
    ) {
        bindWifiAdapterItemDelegate(lifecycleOwner, this)
    }

private fun inflateWifiAdapterItemBinding(
    layoutInflater: LayoutInflater,
    root: ViewGroup,
): WifiItemBinding = WifiItemBinding.inflate(layoutInflater, root, false)

private fun bindWifiAdapterItemDelegate(
    lifecycleOwner: LifecycleOwner,
    viewHolder: AdapterDelegateViewBindingViewHolder<WifiAdapterListElement, WifiItemBinding>
) {
    viewHolder.bind {
        bindWifiAdapterItem(viewHolder, lifecycleOwner, it)
    }
}

private fun bindWifiAdapterItem(
    viewHolder: AdapterDelegateViewBindingViewHolder<WifiAdapterListElement, WifiItemBinding>,
    lifecycleOwner: LifecycleOwner,
    it: List<Any>
) {
    viewHolder.binding.run {

        // Calls the generated setter for the wifiItem variable directly, which has the same effect
        // as the property assignment used by the other rows.
        setWifiItem(viewHolder.item.viewModel)

        this.lifecycleOwner = lifecycleOwner
    }
}

/**
 * Claims only SectionHeaderFeatureItem elements.
 */
private fun createSectionHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> =
    adapterDelegateViewBinding<SectionHeaderItem, ComfortBaseItem, SectionHeaderItemBinding>(
        ::inflateSectionHeaderItemBinding
    ) {
        bindSectionHeaderItemDelegate(lifecycleOwner, this)
    }

private fun inflateSectionHeaderItemBinding(
    layoutInflater: LayoutInflater,
    root: ViewGroup,
): SectionHeaderItemBinding = SectionHeaderItemBinding.inflate(layoutInflater, root, false)

private fun bindSectionHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner,
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionHeaderItem, SectionHeaderItemBinding>
) {
    viewHolder.bind {
        bindSectionHeaderItem(viewHolder, lifecycleOwner, it)
    }
}

private fun bindSectionHeaderItem(
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionHeaderItem, SectionHeaderItemBinding>,
    lifecycleOwner: LifecycleOwner,
    it: List<Any>
) {
    viewHolder.binding.run {

        // The adapter's diff identifies header rows by the titleResource of this same view model.
        sectionHeaderItem = viewHolder.item.viewModel

        this.lifecycleOwner = lifecycleOwner
    }
}

/**
 * Claims only SectionSubHeaderFeatureItem elements.
 */
private fun createSectionSubHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> =
    adapterDelegateViewBinding<SectionSubHeaderItem, ComfortBaseItem, SectionSubHeaderItemBinding>(
        ::inflateSectionSubHeaderItemBinding
    ) {
        bindSectionSubHeaderItemDelegate(lifecycleOwner, this)
    }

private fun inflateSectionSubHeaderItemBinding(
    layoutInflater: LayoutInflater,
    root: ViewGroup,
): SectionSubHeaderItemBinding = SectionSubHeaderItemBinding.inflate(layoutInflater, root, false)

private fun bindSectionSubHeaderItemDelegate(
    lifecycleOwner: LifecycleOwner,
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionSubHeaderItem, SectionSubHeaderItemBinding>
) {
    viewHolder.bind {
        bindSectionSubHeaderItem(viewHolder, lifecycleOwner, it)
    }
}

private fun bindSectionSubHeaderItem(
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionSubHeaderItem, SectionSubHeaderItemBinding>,
    lifecycleOwner: LifecycleOwner,
    it: List<Any>
) {
    viewHolder.binding.run {

        sectionSubHeaderItem = viewHolder.item.viewModel

        this.lifecycleOwner = lifecycleOwner
    }
}

/**
 * Claims only SectionEmptyFeatureItem elements.
 */
private fun createSectionEmptyItemDelegate(
    lifecycleOwner: LifecycleOwner
): AdapterDelegate<List<ComfortBaseItem>> =
    adapterDelegateViewBinding<SectionEmptyItem, ComfortBaseItem, SectionEmptyItemBinding>(
        ::inflateSectionEmptyItemBinding
    ) {
        bindSectionEmptyItemDelegate(lifecycleOwner, this)
    }

private fun inflateSectionEmptyItemBinding(
    layoutInflater: LayoutInflater,
    root: ViewGroup,
): SectionEmptyItemBinding = SectionEmptyItemBinding.inflate(layoutInflater, root, false)

private fun bindSectionEmptyItemDelegate(
    lifecycleOwner: LifecycleOwner,
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionEmptyItem, SectionEmptyItemBinding>
) {
    viewHolder.bind {
        bindSectionEmptyItem(viewHolder, lifecycleOwner, it)
    }
}

private fun bindSectionEmptyItem(
    viewHolder: AdapterDelegateViewBindingViewHolder<SectionEmptyItem, SectionEmptyItemBinding>,
    lifecycleOwner: LifecycleOwner,
    it: List<Any>
) {
    viewHolder.binding.run {
        // The empty-row layout names its variable viewModel, while the other layouts use a name
        // specific to their row.
        viewModel = viewHolder.item.viewModel
        this.lifecycleOwner = lifecycleOwner
    }
}
