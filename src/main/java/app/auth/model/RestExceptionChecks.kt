/*
 * Reduces all errors of a RestException to one category string resource. Any code among 1000, 1001
 * and 1009 wins, then any among 1002 to 1008, else a default. Example: codes 1005 and 1009
 * together give the first category.
 */
package app.auth.model

import androidx.annotation.StringRes
import de.zalriza.android.one.commondata.models.network.RestException

@StringRes
fun RestException.getErrorCategoryRes(): Int {
    this.getErrors().let {
        if (it.isNotEmpty() && it.any { error -> listOf(1000, 1001, 1009).contains(error.parsedErrorCode.errorCode.code) }) return 2131888043
    }
    this.getErrors().let {
        if (it.isNotEmpty() && it.any { error ->
                listOf(
                        1002,
                        1003,
                        1004,
                        1005,
                        1006,
                        1007,
                        1008
                    ).contains(error.parsedErrorCode.errorCode.code)
            }) return 2131888044
    }
    return 2131886583
}
