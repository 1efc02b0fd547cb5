/*
 * Hosts the shop tab's navigation graph in a Compose host, in the app theme and with the shop as
 * start route. It checks that the shop's title and repeater text show, then taps the shop link and
 * reads the intent that tap started.
 */
package shop.ui

import android.content.Intent
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import de.zalriza.android.branolia.core.ui.navigation.RouteToShopScreen
import designsystem.ComposeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import theme.AppTheme

/** The shop tab, reached through its navigation graph: its texts and the shop link. */
@RunWith(RobolectricTestRunner::class)
class ShopScreenTest {

    @Test
    fun showsTheShopAndOpensIt() {
        // the main screen shows its tabs in the app's theme
        val host = ComposeHost {
            AppTheme {
                val navController = rememberNavController()
                // Starting at the shop route shows that screen first, without going through the
                // main screen's tabs.
                NavHost(navController, startDestination = RouteToShopScreen) {
                    setupShopScreenNavGraph(navController, onSettingsClicked = {})
                }
            }
        }

        assertTrue(host.hasText("Shop"))
        assertTrue(host.hasText("Repeaters for more Wi-Fi coverage"))

        host.click("Go to the shop")
        // Robolectric records the activity the tap starts instead of opening it, so the intent is
        // read from the host activity's shadow.
        val opened = shadowOf(host.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/shop", opened.dataString)
    }
}
