package strings

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object AppStringIds {
    const val changelog_version_title = R.string.changelog_version_title
    const val changelog_title = R.string.changelog_title
}
