package app.resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ViewIds {
    const val checkBox = R.id.analytics_consent_check_box
    const val webView = R.id.analytics_consent_web_view
}
