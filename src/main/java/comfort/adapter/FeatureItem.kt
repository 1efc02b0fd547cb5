/*
 * Models a closed set of feature items, each wrapping one view model, so consumers can branch
 * exhaustively over the subtypes with when.
 */
package comfort.adapter

import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel
import notice.Notice
import notice.TitleResource
import toggle.StatefulSwitchViewModel

sealed class FeatureItem {

    /**
     * Wraps the same Notice type as SectionSubHeaderFeatureItem, so only the subclass tells the
     * two apart.
     */
    data class SectionEmptyFeatureItem(
        val viewModel: Notice,
    ) : FeatureItem()

    data class SectionHeaderFeatureItem(
        val viewModel: TitleResource
    ) : FeatureItem()

    data class SectionSubHeaderFeatureItem(
        val viewModel: Notice
    ) : FeatureItem()

    data class WifiAdapterFeatureItem(
        val viewModel: WifiAdapterListItemViewModel
    ) : FeatureItem()

    data class SwitchWithLabelFeatureItem(
        val viewModel: StatefulSwitchViewModel
    ) : FeatureItem()
}
