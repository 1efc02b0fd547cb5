package nb

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object JobIds {
    const val WIDGET_UPDATE_JOB = R.integer.smart_home_widget_update_job_id
}
