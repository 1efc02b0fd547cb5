/*
 * Paging window for a call-list request: the offset of the first entry and the maximum count.
 */
package de.zalriza.android.one.commondata.models.telephony

import android.os.Parcelable

interface CallListRequestInfo
        : Parcelable {
    var offset: Long
    var limit: Long
}
