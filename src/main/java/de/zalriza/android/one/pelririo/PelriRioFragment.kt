/*
 * Shows a setup wizard as a Compose screen inside a fragment. The factory stores a model name, a
 * version and a mesh flag in the arguments bundle, and the property getters read them back when
 * the view is composed. The hosting context must implement SetupCallback. The screen reports a
 * cancel or a finish through two function references, and each records an analytics event before
 * passing the result to that callback.
 */
package de.zalriza.android.one.pelririo

import analytics.PelriRioAnalytics
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import de.zalriza.android.fundamentals.logger.Logger
import ui.theme.applyAvmTheme

class PelriRioFragment : Fragment() {

    /**
     * Set in onAttach; finishWizard and finishWithResult assert it is non-null, so they must run
     * only while the fragment is attached.
     */
    private var callback: SetupCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement SetupCallback fails at attach time with a
        // ClassCastException that names the context.
        try {
            callback = context as SetupCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnFinishCallback")
        }
    }

    /**
     * Passed to PelriRioScreen as a reference; the abort is tracked before the host is told.
     */
    private fun finishWizard() {
        PelriRioAnalytics.trackAborted()
        callback!!.onSetupCancelled()
    }

    private fun finishWithResult(result: AppSetupInfo) {
        PelriRioAnalytics.trackFinished()
        callback!!.onSetupFinished(result)
    }

    /**
     * Read afresh on each access; it throws IllegalStateException when the key is absent, for
     * example if the fragment was built without newInstance.
     */
    private val telbeViaModel: String
        get() {
            return arguments?.getString("EXTRA_FRITZ_BOX_MODEL")
                ?: error("Fritz!Box-/Repeater-Model must be known to start ee")
        }

    private val telbeViaVersion: String
        get() {
            return arguments?.getString("EXTRA_FRITZ_BOX_VERSION")
                ?: error("Fritz!Box-/Repeater-Version must be known to start ee")
        }

    /**
     * Missing arguments or a missing key both yield false.
     */
    private val isMeshSetProduct: Boolean
        get() {
            return arguments?.getBoolean("EXTRA_IS_MESH_SET_PRODUCT") ?: false
        }

    companion object Factory {

        private const val INITIAL_BOX_SETUP_FRAGMENT_TAG = "PelriRioFragment"

        /**
         * These argument keys must match the ones read by the getters above.
         */
        fun newInstance(
            telbeViaModelName: String,
            telbeViaVersion: String,
            isMeshSetProduct: Boolean
        ): PelriRioFragment {
            val fragment = PelriRioFragment()
            val args = Bundle()
            args.putString("EXTRA_FRITZ_BOX_MODEL", telbeViaModelName)
            args.putString("EXTRA_FRITZ_BOX_VERSION", telbeViaVersion)
            args.putBoolean("EXTRA_IS_MESH_SET_PRODUCT", isMeshSetProduct)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Only logs the new layout. An orientation that is neither landscape nor portrait is logged as
     * its raw integer.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Logger.debug(
                    INITIAL_BOX_SETUP_FRAGMENT_TAG,
                    "EE Wizard - changed to LANDSCAPE with new screen-size of w${newConfig.screenWidthDp}dp x h${newConfig.screenHeightDp}dp."
                )
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                Logger.debug(
                    INITIAL_BOX_SETUP_FRAGMENT_TAG,
                    "EE Wizard - changed to PORTRAIT with new screen-size of w${newConfig.screenWidthDp}dp x h${newConfig.screenHeightDp}dp."
                )
            }
            else -> {
                Logger.debug(
                    INITIAL_BOX_SETUP_FRAGMENT_TAG,
                    "EE Wizard - changed to ${newConfig.orientation} with new screen-size of w${newConfig.screenWidthDp}dp x h${newConfig.screenHeightDp}dp."
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // The content reads the arguments during composition, so a missing model or version throws
        // here.
        return ComposeView(context).apply {
            setContent {
                applyAvmTheme {
                    PelriRioScreen(
                        telbeViaModel,
                        telbeViaVersion,
                        isMeshSetProduct,
                        ::finishWizard,
                        ::finishWithResult
                    )
                }
            }
        }
    }
}
