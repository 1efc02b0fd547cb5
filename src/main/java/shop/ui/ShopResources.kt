package shop.ui

import de.zalriza.android.branolia2.R

/** Resource ids of the shop tab under the names its screen uses: a thin holder over R. */
internal object StringIds {
    const val title = R.string.shop_tab_title
    const val headerLabel = R.string.shop_tab_header
    const val description = R.string.shop_tab_description
    const val shopButton = R.string.shop_tab_button
    const val shopUrl = R.string.shop_url
    const val footerLabel = R.string.shop_tab_footer
    const val bulletItems = R.array.shop_tab_bullet_items
}

internal object IconIds {
    const val buttonIcon = R.drawable.ic_shop_24dp
    const val actionIcon = R.drawable.ic_shop_cart
    const val bulletIcon = R.drawable.ic_shop_bullet
}
