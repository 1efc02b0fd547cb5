/*
 * Maps an efa Call to a database Call. callType is matched by enum name, so valueOf throws if no
 * constant matches. Null text fields become "", and the result is tagged with macA and the
 * cloud-message flag.
 */
package app.mapping2

import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.efa.api.models.telephony.Call as EfaCall

fun EfaCall.toCall(macA: String, isFromCloudMessage: Boolean): Call =
    de.zalriza.android.one.database.models.Call(
        Call.CallType.valueOf(this.callType.name),
        this.date,
        this.called ?: "",
        this.caller ?: "",
        this.name ?: "",
        this.remoteNumber,
        this.remoteName,
        this.device ?: "",
        this.port ?: "",
        this.id,
        this.count,
        this.duration,
        this.path,
        macA,
        isFromCloudMessage
    )
