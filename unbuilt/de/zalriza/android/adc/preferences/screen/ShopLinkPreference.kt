/*
 * Sets the shop title, summary and icon at construction, records a tracking event before each
 * click reaches the base handling, and resolves shop_url every time the link opens, replacing any
 * url given in XML.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import preferences.R
import tracking.TrackingEvents
import util.resolveString

class ShopLinkPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinkPreference(context, attrs) {
    init {
        R0(resolveString(context, R.string.shop_title))
        O0(resolveString(context, R.string.shop_summary))
        iconResId = R.drawable.ic_shop_24dp
    }

    override fun onClick() {
        TrackingEvents.trackShopClick()
        super.onClick()
    }

    override fun openLink() {
        this.url = resolveString(context, R.string.shop_url)
        super.openLink()
    }
}
