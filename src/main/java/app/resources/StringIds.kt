package app.resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object StringIds {
    const val consentPage = R.string.analytics_consent_page
    const val positiveButton = R.string.analytics_consent_accept
    const val title = R.string.analytics_consent_title
}
