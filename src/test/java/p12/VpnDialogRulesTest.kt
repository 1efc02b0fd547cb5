package p12

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.vpn.ConnectionQuality
import de.zalriza.android.branolia.vpn.api.exceptions.InvalidVpnCredentialsException
import de.zalriza.android.branolia.vpn.api.exceptions.ServerHasNoIpV4Exception
import de.zalriza.android.branolia.vpn.api.exceptions.VpnConnectionNotPreparedException
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.branolia.vpn.api.exceptions.WeakConnectionDetectedException
import de.zalriza.android.one.vpn.VpnDialogFragment
import de.zalriza.android.one.vpn.VpnViewModel
import de.zalriza.android.one.vpn.dialogs.VpnDialogContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The VPN's errors as the app shows them outside a screen (from its state receiver or widget): each
 * error gets its own dialog in the dialog host, and closing the dialog ends the host.
 */
@RunWith(RobolectricTestRunner::class)
class VpnDialogRulesTest {

    /** The dialog host as VpnDialogContainerActivity.startWithException starts it for [error]. */
    private fun shownFor(error: VpnException): Pair<Activity, AlertDialog> =
        shownBy { VpnDialogContainerActivity.startWithException(it, error) }

    private fun shownBy(start: (android.app.Application) -> Unit): Pair<Activity, AlertDialog> {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        start(context)
        val started: Intent = shadowOf(context).nextStartedActivity
        val host = Robolectric.buildActivity(VpnDialogContainerActivity::class.java, started).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return host to ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun eachVpnErrorShowsItsDialogAndClosingItEndsTheHost() {
        val expected = listOf(
            InvalidVpnCredentialsException() to "The VPN credentials of this box are no longer valid. Set up the VPN again in your home network.",
            ServerHasNoIpV4Exception("no IPv4") to "Your box can be reached only over IPv6. A VPN connection needs an IPv4 address.",
            VpnViewModel.NoVpnCredentialsAvailable() to "No VPN connection is set up for this box. Set it up in your home network.",
            VpnViewModel.VpnFromHomeNetworkException() to "You are in your box's home network. A VPN connection is only needed from outside.",
            WeakConnectionDetectedException(ConnectionQuality.MOBILE_WEAK) to "Your mobile connection is weak. Connect the VPN anyway?",
            // errors without a dialog of their own offer a retry
            VpnViewModel.RemoteAccessIsNullException() to "An error occurred while connecting the VPN to your box. Try again?",
        )
        for ((error, message) in expected) {
            val (host, dialog) = shownFor(error)
            assertEquals(error.javaClass.simpleName, message, dialog.message())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(error.javaClass.simpleName, host.isFinishing)
        }
        // the app is not allowed a VPN yet (the widget's dialog): OK leads to the network screen
        val (_, dialog) = shownFor(VpnConnectionNotPreparedException(Intent("android.net.vpn.PREPARE")))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals("action_show_homenetwork", opened.getStringExtra("extra_action"))
        assertEquals(VpnDialogFragment.DialogType.GenericErrorDialogType,
            VpnDialogFragment.DialogType.fromVpnException(VpnViewModel.RemoteAddressResolveException()))
        // the warning that the box's remote access changed, without the callback of the screen that
        // asked (as the system restores it after process death): no OK to press, its dismiss ends the host
        val (warningHost, warning) = shownBy {
            VpnDialogContainerActivity.startWithDialogType(it, VpnDialogFragment.DialogType.RemoteChangedDialogType)
        }
        assertEquals(View.GONE, warning.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(warningHost.isFinishing)
    }
}
