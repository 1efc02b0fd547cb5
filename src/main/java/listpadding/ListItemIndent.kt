package listpadding

import androidx.annotation.DimenRes
import de.zalriza.android.adc.molecules.Dimens

/**
 * Used to add padding to the start of list items.
 * @property startPaddingDimen The dimension resource id for the padding, or null if no padding is needed.
 */
enum class ListItemIndent(@DimenRes val startPaddingDimen: Int?) {
    /**
     * None carries no dimension resource, so startPaddingDimen must be null-checked before it is
     * resolved.
     */
    None(null),
    FullWidth(Dimens.fullWidthStartPadding),
    NoIconIndent(Dimens.noIconIndentStartPadding),
}
