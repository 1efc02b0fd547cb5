package xe

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object IntegerRes {
    const val fritz_api_sync_job_id = R.integer.box_api_sync_job_id
    const val widgetJobId = R.integer.template_widget_job_id
}
