/*
 * Holds the margin from Dimens.layoutMargin; code outside this object cannot reassign it.
 */
package configs

import res.Dimens

object MarginConfig {
    var margin: Int = Dimens.layoutMargin
        private set
}
