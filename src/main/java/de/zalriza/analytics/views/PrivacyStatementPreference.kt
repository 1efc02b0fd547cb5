/*
 * Shows the analytics consent dialog when the preference is clicked and passes the dialog's
 * checkbox result on to a PrivacyStatementListener. At construction it looks up an already shown
 * dialog by tag and re-registers the result listeners on it. Each click shows a new dialog and
 * registers on that one instead. The preference's context must be a FragmentActivity, or the casts
 * throw ClassCastException.
 */
package de.zalriza.analytics.views

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import app.privacy.dialog.AnalyticsConsentDialog as DataProtectionStatementDialogFragment
import resources.StringIds

/**
 * Preference that opens a dialog to inform the user about the data protection statement.
 * The dialog allows enabling or disabling the analytics.
 */
class PrivacyStatementPreference : Preference, OnPreferenceClickListener {
    /**
     * Results that arrive before setListener is called are dropped by the safe calls.
     */
    private var listener: PrivacyStatementListener? = null

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        setupDialog()
    }

    interface PrivacyStatementListener {
        fun onAnalyticsEnabled()
        fun onAnalyticsDisabled()
    }

    private fun setupDialog() {
        setTitle(StringIds.privacyStatement)
        onPreferenceClickListener = this

        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        fragmentManager.findFragmentByTag("DataProtectionStatementDialogFragment")
            ?.let {
                it as DataProtectionStatementDialogFragment
                registerDialogListeners(it)
            }
    }

    private fun registerDialogListeners(
        dataProtectionStatementDialogFragment: DataProtectionStatementDialogFragment
    ) {
        // getBoolean returns false for a missing key, so a result without the flag counts as
        // disabled.
        dataProtectionStatementDialogFragment.setFragmentResultListener("analyticsCheckBoxRequestKey") { _, bundle ->
            when (bundle.getBoolean("analyticsCheckBox")) {
                true -> listener?.onAnalyticsEnabled()
                false -> listener?.onAnalyticsDisabled()
            }
        }
        // The closed result is consumed, but both branches do nothing.
        dataProtectionStatementDialogFragment.setFragmentResultListener("analyticsDialogClosedRequestKey") { _, bundle ->
            when (bundle.getBoolean("analyticsDialogClosed")) {
                true ->
                    // nothing to do
                    Unit

                false ->
                    // nothing to do
                    Unit
            }
        }
    }

    private fun showDialog(context: Context) {
        val dataProtectionStatementDialogFragment = DataProtectionStatementDialogFragment()
        // The tag must match the one setupDialog searches for, so the listeners can be re-attached
        // to this dialog later.
        dataProtectionStatementDialogFragment.show(
            (context as FragmentActivity).supportFragmentManager,
            "DataProtectionStatementDialogFragment"
        )
        registerDialogListeners(dataProtectionStatementDialogFragment)
    }

    fun setListener(listener: PrivacyStatementListener) {
        this.listener = listener
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        showDialog(context)
        // Returning false reports the click as not handled by this listener.
        return false
    }
}
