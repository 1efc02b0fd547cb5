package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ErrorStringIds {
    const val searchSummaryTable = R.array.search_summary_table
}
