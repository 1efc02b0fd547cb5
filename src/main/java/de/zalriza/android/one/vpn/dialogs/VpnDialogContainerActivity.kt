/*
 * Hosts a VpnDialogFragment in an otherwise empty activity so VPN dialogs can be shown from any
 * Context. The companion starters put a serializable DialogType into the intent extras and launch
 * with FLAG_ACTIVITY_NEW_TASK. onCreate reads the type back, shows the fragment under a fixed tag,
 * and finishes the activity without animation once the fragment posts a "dismiss" fragment result.
 */
package de.zalriza.android.one.vpn.dialogs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import de.zalriza.android.branolia.vpn.api.exceptions.VpnException
import de.zalriza.android.one.vpn.VpnDialogFragment

/**
 * This Activity does nothing more than enclosing a generic Fragment to show VpnDialogs.
 * It finishes itself once the dialog reports its dismissal.
 */
class VpnDialogContainerActivity : FragmentActivity() {

    companion object {
        /**
         * Extra key shared by both starters and by onCreate, which reads the DialogType stored
         * under it as a Serializable.
         */
        private const val KEY_DIALOG_TYPE: String = "KEY_DIALOG_TYPE"

        /**
         * This methods starts {@link VpnDialogContainerActivity} with the DialogType that best fits the {@link VpnException}.
         */
        fun startWithException(context: Context, vpnException: VpnException) {
            with(Intent(context, VpnDialogContainerActivity::class.java)) {
                // NEW_TASK lets startActivity succeed when the given context is not an Activity,
                // such as an application or service context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_DIALOG_TYPE, VpnDialogFragment.DialogType.fromVpnException(vpnException))
                context.startActivity(this)
            }
        }

        fun startWithDialogType(context: Context, dialogType: VpnDialogFragment.DialogType) {
            with(Intent(context, VpnDialogContainerActivity::class.java)) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(KEY_DIALOG_TYPE, dialogType)
                context.startActivity(this)
            }
        }
    }

    private fun finishWithoutTransition() {
        this.finish()
        // Passing 0 and 0 suppresses the closing animation, so the host does not visibly animate
        // away after the dialog is gone.
        overridePendingTransition(0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is not good looking, but works for now..
        overridePendingTransition(0, 0)

        // The type is looked up in the intent extra first, then in savedInstanceState, and finally
        // falls back to GenericErrorDialogType. A stored value that is not a DialogType also falls
        // through, because as? yields null.
        val dialogType: VpnDialogFragment.DialogType = if (intent.hasExtra(KEY_DIALOG_TYPE)) {
            val savedDialogType = intent.extras!!.getSerializable(KEY_DIALOG_TYPE)
            savedDialogType as? VpnDialogFragment.DialogType
        } else {
            val savedDialogType = savedInstanceState?.getSerializable(KEY_DIALOG_TYPE)
            savedDialogType as? VpnDialogFragment.DialogType
        } ?: VpnDialogFragment.DialogType.GenericErrorDialogType

        // After recreation the FragmentManager restores the dialog under the same tag. A new
        // instance is therefore created only when none exists, which keeps two dialogs from
        // stacking.
        val vpnDialogFragment = supportFragmentManager.findFragmentByTag("VpnDialogFragment")
        if (vpnDialogFragment == null) {
            VpnDialogFragment.createInstance(dialogType).apply {
                this.show(supportFragmentManager, "VpnDialogFragment")
                // The listener is bound to the fragment's lifecycle, and its bundle is ignored;
                // only the arrival of a "dismiss" result matters.
                this.setFragmentResultListener("dismiss", {
                        _, bundle ->
                    this@VpnDialogContainerActivity.finishWithoutTransition()
                })
            }
        } else {
            // The restored dialog needs its dismissal listener registered again.
            vpnDialogFragment.setFragmentResultListener("dismiss", {
                    _, _ ->
                this@VpnDialogContainerActivity.finishWithoutTransition()
            })
        }
    }
}
