/*
 * Picks a label for a call to show the user, trying weaker sources in turn and ending with the
 * localized unknown string.
 */
package de.zalriza.android.one.utils

import android.content.Context
import acm.call.CallRecord
import de.zalriza.android.fundamentals.contact.models.PhoneContact
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.telephony.Call

object CallDisplayHelper {

    fun getDisplayName(context: Context, call: Call): String {
        // The order is a non-empty contact name, then the call title, then the unknown string. A
        // contact whose name is null or empty falls through to the title.
        return if (call.contact != null && !call.contact!!.name.isNullOrEmpty()) {
            call.contact!!.name!!
        } else if (call.title.isNotEmpty()) {
            call.title
        } else {
            context.getString(R.string.unbekannt)
        }
    }

    @JvmStatic
    fun getCallLabel(
        context: Context,
        call: CallRecord
    ): String {
        // For a record, a non-empty name wins over the caller number. For example, a null name
        // with a number set yields the number.
        return when {
            call.name.isNullOrEmpty().not()            -> call.name!!
            call.callerNumber.isNullOrEmpty().not()    -> call.callerNumber!!
            else                                       -> context.getString(R.string.unbekannt)
        }
    }
}
