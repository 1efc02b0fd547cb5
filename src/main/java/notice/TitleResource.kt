package notice

import androidx.annotation.StringRes

/**
 * Holds the string resource id of a title.
 */
class TitleResource(@StringRes val titleResource: Int)
