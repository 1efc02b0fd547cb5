package drawables

import de.zalriza.android.branolia2.R

/** Drawables of the box header, by their role. */
object DrawableReference {
    val icProductTelbevia = R.drawable.ic_product_telbevia
    val icAttentionBadge = R.drawable.ic_attention_badge
    val icInformationFill = R.drawable.ic_information_fill
}
