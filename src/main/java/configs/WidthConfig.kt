/*
 * Holds the width from Dimens.layoutWidth; code outside this object cannot reassign it.
 */
package configs

import res.Dimens

object WidthConfig {
    var width: Int = Dimens.layoutWidth
        private set
}
