/*
 * Passes an optional NetworkRequest to the given JobInfo.Builder's setRequiredNetwork.
 */
package app.setup.jobs

import android.app.job.JobInfo
import android.net.NetworkRequest

fun setRequiredNetwork(builder: JobInfo.Builder, networkRequest: NetworkRequest?) {
    builder.setRequiredNetwork(networkRequest)
}
