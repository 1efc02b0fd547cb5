package icons

import de.zalriza.android.branolia2.R

/**
 * Icons of the home network screen.
 */
object HomeNetworkIcons {
    /** The icon of the home network's top bar. */
    val topBarIcon = R.drawable.ic_home_network_top_bar
}
