/*
 * Sets the support title, summary and phone icon at construction, records a support tracking event
 * before each click reaches the base handling, and resolves support_url every time the link opens,
 * replacing any url given in XML.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import preferences.R
import tracking.TrackingEvents
import util.resolveString

class SupportLinkPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinkPreference(context, attrs) {
    init {
        R0(resolveString(context, R.string.support_title))
        O0(resolveString(context, R.string.support_summary))
        iconResId = R.drawable.ic_phone_24dp
    }

    override fun onClick() {
        TrackingEvents.trackSupportClick()
        super.onClick()
    }

    override fun openLink() {
        this.url = resolveString(context, R.string.support_url)
        super.openLink()
    }
}
