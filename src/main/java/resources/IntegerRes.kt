package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object IntegerRes {
    const val widget_update_job_id = R.integer.widget_update_job_id
}
