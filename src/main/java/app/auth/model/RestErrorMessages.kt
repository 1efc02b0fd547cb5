/*
 * Maps a RestError's parsed code to string resources for its title, message and button. Codes
 * 1000, 1001 and 1009 depend on whether internet configuration is done, and 1000 also on whether
 * data can be re-entered. Codes 1002 to 1008 format the field name into their message and have no
 * title. Any other code gets fallback ids.
 */
package app.auth.model

import android.content.Context
import androidx.annotation.StringRes
import de.zalriza.android.one.commondata.models.network.RestError

/**
 * Returns null for 1002 to 1008. For 1000, 1001 and 1009 only an explicit true selects the first
 * id, so false and null share the other.
 */
@StringRes
fun RestError.getErrorTitleRes(isInternetConfigurationDone: Boolean?): Int? = when (this.parsedErrorCode.errorCode.code) {
    1000, 1001, 1009 -> if (isInternetConfigurationDone == true) 2131886278 else 2131886275
    1002, 1003, 1004, 1005, 1006, 1007, 1008 -> null
    else -> 2131886274
}

/**
 * Codes 1001 to 1008 pass fieldName as the format argument, even when it is null. Example: code
 * 1000 with configuration done and re-entry false reaches the fourth branch of
 * getConfigurationMessage.
 */
fun RestError.getErrorMessage(context: Context, fieldName: String?, isInternetConfigurationDone: Boolean?, canReEnterData: Boolean?): String = when (this.parsedErrorCode.errorCode.code) {
    1000 -> getConfigurationMessage(context, isInternetConfigurationDone, canReEnterData)
    1001 -> getFieldMessage(context, isInternetConfigurationDone, fieldName)
    1002 -> context.getString(2131887728, fieldName)
    1003 -> context.getString(2131887729, fieldName)
    1004 -> context.getString(2131887730, fieldName)
    1005 -> context.getString(2131887731, fieldName)
    1006 -> context.getString(2131887732, fieldName)
    1007 -> context.getString(2131887733, fieldName)
    1008 -> context.getString(2131887734, fieldName)
    1009 -> getInternetStatusMessage(context, isInternetConfigurationDone)
    else -> context.getString(2131887642)
}

/**
 * Unlike the title, this never returns null. Code 1000 gets its own id only when canReEnterData is
 * true; otherwise it shares the id of 1001 and 1009.
 */
@StringRes
fun RestError.getErrorButtonRes(canReEnterData: Boolean?): Int = when (this.parsedErrorCode.errorCode.code) {
    1000 -> if (canReEnterData == true) 2131886280 else 2131886279
    1001, 1009 -> 2131886279
    1002, 1003, 1004, 1005, 1006, 1007, 1008 -> 2131886277
    else -> 2131886276
}

/**
 * A branch matches only when both flags are non-null, so a null in either gives the generic
 * message used for unknown codes.
 */
private fun getConfigurationMessage(context: Context, isInternetConfigurationDone: Boolean?, canReEnterData: Boolean?): String = when {
    isInternetConfigurationDone == false && canReEnterData == true -> context.getString(2131887725)
    isInternetConfigurationDone == false && canReEnterData == false -> context.getString(2131887723)
    isInternetConfigurationDone == true && canReEnterData == true -> context.getString(2131887724)
    isInternetConfigurationDone == true && canReEnterData == false -> context.getString(2131887722)
    else -> context.getString(2131887642)
}

private fun getFieldMessage(context: Context, isInternetConfigurationDone: Boolean?, fieldName: String?): String = when {
    isInternetConfigurationDone == false -> context.getString(2131887727, fieldName)
    isInternetConfigurationDone == true -> context.getString(2131887726, fieldName)
    else -> context.getString(2131887642)
}

private fun getInternetStatusMessage(context: Context, isInternetConfigurationDone: Boolean?): String = when {
    isInternetConfigurationDone == false -> context.getString(2131887736)
    isInternetConfigurationDone == true -> context.getString(2131887735)
    else -> context.getString(2131887642)
}
