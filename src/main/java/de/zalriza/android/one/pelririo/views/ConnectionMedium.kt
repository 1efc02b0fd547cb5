/*
 * Pairs each connection medium with a drawable icon from the shared UI module, exposed as iconRes
 * for image painters.
 */
package de.zalriza.android.one.pelririo.views

import androidx.annotation.DrawableRes

enum class ConnectionMedium(@DrawableRes val iconRes: Int) {
    MOBILE(de.zalriza.android.one.commonui.R.drawable.ic_network_lte_stroke),
    CABLE(de.zalriza.android.one.commonui.R.drawable.ic_network_cable_stroke),
    FIBER(de.zalriza.android.one.commonui.R.drawable.ic_fiber_stroke),
    ONT(de.zalriza.android.one.commonui.R.drawable.ic_ont_stroke),
}
