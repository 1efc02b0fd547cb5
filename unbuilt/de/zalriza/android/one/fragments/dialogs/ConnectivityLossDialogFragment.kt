package de.zalriza.android.one.fragments.dialogs

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.setup.QuadeTixActivity
import de.zalriza.android.one.utils.BoxInfoFetcher
import de.zalriza.android.one.utils.MacAddressNormalizer
import de.zalriza.android.fundamentals.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

/**
 * This class represents a [DialogFragment], which is displayed, when loss of
 * connection by the device (or the user's phone) occurs while setting up a
 * device. It gives the user the possibility to restore the connection and
 * continue the setup process.
 */
class ConnectivityLossDialogFragment : DialogFragment(), CoroutineScope {

    private lateinit var job: Job                   // Job for Kotlin Coroutine functionality
    private lateinit var macAddress: String         // String representation of the device's mac address
    private lateinit var hostAddress: String        // The device's current ip address

    private lateinit var contentView: View          // The root view of this DialogFragment
    private lateinit var defaultSection: View       // The view displaying the button to restore the connection
    private lateinit var workingSection: View       // The view displaying the progress bar to indicate a check is running

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * Method aborting the dialog and completely restarting the setup process.
     */
    private fun abort() {
        Logger.debug(TAG, "Dialog aborted, starting over")

        val intent = Intent(context, QuadeTixActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

        // dismissAllowingStateLoss avoids an IllegalStateException when the state has already been
        // saved.
        dismissAllowingStateLoss()
        startActivity(intent)
    }

    /**
     * Launches a coroutine for checking, if the connection to the device has
     * been established again.
     *
     * If the connection has been established again, the dialog will dismiss. If
     * not, the dialog simply stays in its current state and shows the button
     * allowing the user to retry.
     */
    fun checkBoxAvailability() {
        Logger.debug(TAG, "Checking if connection has been established again...")

        // The coroutine runs on Dispatchers.Default, so view changes and dismissal are posted back
        // to the main looper through this handler. It is created before launching because
        // requireActivity() throws once the fragment is detached.
        val handler = Handler(requireActivity().mainLooper)
        launch {
            val startTime = System.currentTimeMillis()
            val jasonBoxInfo = BoxInfoFetcher.fetch(hostAddress, CONNECTIVITY_CHECK_TIMEOUT_MS)

            /* Make the check take
             * at least one second
             */
            val extraWaitTime = 1000 - (System.currentTimeMillis() - startTime)
            delay(max(extraWaitTime, 0L))

            handler.post {

                // The posted block can run after the fragment has been removed, so the views are
                // left untouched in that case.
                if (!isAdded) {
                    return@post
                }

                // The retry button comes back whatever the outcome, so a failed check can be
                // repeated.
                defaultSection.visibility = View.VISIBLE
                workingSection.visibility = View.GONE

                /* Dismiss the dialog, if the
                 * box was reachable again
                 */
                jasonBoxInfo?.let {

                    val retrievedMacAddress = MacAddressNormalizer.normalize(it.macA)
                    // The fetched MAC is normalized but the argument is not, so callers must pass
                    // the normalized form. A reachable host reporting another MAC keeps the dialog
                    // open.
                    if (retrievedMacAddress == macAddress) {
                        Logger.debug(TAG, "Connection established")
                        dismissAllowingStateLoss()
                        return@post
                    }
                }

                Logger.debug(TAG, "Connection still interrupted")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The job is created here and cancelled in onDestroy. Launching before onCreate would hit
        // an uninitialized lateinit.
        job = Job()

        // Missing arguments become empty strings instead of leaving the lateinit fields unset.
        macAddress = arguments?.getString(ARG_MAC_ADDRESS).orEmpty()
        hostAddress = arguments?.getString(ARG_HOST_ADDRESS).orEmpty()

        /* Setup the content view, which will
         * essentially be the main content
         * of the dialog
         */
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_connection_loss, null)

        /* Store the references to the two
         * content or rather switching sections
         */
        defaultSection = contentView.findViewById(R.id.dialog_fragment_connection_loss_default_section)
        workingSection = contentView.findViewById(R.id.dialog_fragment_connection_loss_working_section)

        contentView.findViewById<Button>(R.id.dialog_fragment_connection_loss_reconnect_button)
            .setOnClickListener {
                // The button is hidden while a check runs, so it cannot be tapped again until the
                // result is posted.
                defaultSection.visibility = View.GONE
                workingSection.visibility = View.VISIBLE
                checkBoxAvailability()
            }

        contentView.findViewById<Button>(R.id.dialog_fragment_connection_loss_abort_button)
            .setOnClickListener { abort() }
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.setup_screen_wlan_connection_lost_title)
        builder.setView(contentView)
        builder.setCancelable(false)

        return builder.create()
    }

    companion object {
        @JvmField
        internal val TAG = ConnectivityLossDialogFragment::class.java.simpleName

        const val ARG_MAC_ADDRESS = "ConnectivityLossDialogFragment:ARG_MAC_ADDRESS"
        const val ARG_HOST_ADDRESS = "ConnectivityLossDialogFragment:ARG_HOST_ADDRESS"

        /** Timeout for the connectivity check  */
        private const val CONNECTIVITY_CHECK_TIMEOUT_MS = 5000

        /**
         * Retrieves a new instance of this class.
         *
         * @param macAddress A string representation of the device's mac address
         * @param hostAddress The device's current ip address
         * @return A new instance of this class
         */
        @JvmStatic
        fun newInstance(macAddress: String, hostAddress: String): ConnectivityLossDialogFragment {

            val bundle = Bundle().apply {
                putString(ARG_MAC_ADDRESS, macAddress)
                putString(ARG_HOST_ADDRESS, hostAddress)
            }

            val fragment = ConnectivityLossDialogFragment()
            fragment.arguments = bundle
            // Together with setCancelable(false), this means the dialog can only be left through a
            // successful reconnect or abort.
            fragment.isCancelable = false
            return fragment
        }
    }
}
