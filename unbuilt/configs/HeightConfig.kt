/*
 * Holds the height from Dimens.layoutHeight; code outside this object cannot reassign it.
 */
package configs

import res.Dimens

object HeightConfig {
    var height: Int = Dimens.layoutHeight
        private set
}
