package ids

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object ConnectionStringIds {
    const val active = R.array.connection_status_active
    const val connectionError = R.array.connection_status_error
    const val connectionLimited = R.array.connection_status_limited
    const val disconnected = R.array.connection_status_disconnected
    const val telephonyActive = R.array.connection_status_telephony_active
    const val telephonyLimited = R.array.connection_status_telephony_limited
    const val telephonyNotActive = R.array.connection_status_telephony_not_active
}
