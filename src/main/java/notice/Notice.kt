package notice

import androidx.annotation.StringRes

/**
 * Holds the string resource id of a title and an attention text.
 */
class Notice(@StringRes val titleResource: Int,
             val attention: String? = "")
