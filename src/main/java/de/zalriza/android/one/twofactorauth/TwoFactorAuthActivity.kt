/*
 * Runs a two-factor authentication screen and reports the outcome to whoever launched it. start()
 * stores the client in a companion field and launches the activity through the caller's result
 * launcher. onCreate builds the toolbar layout, creates the view model with that client and
 * observes its state, mapping each State to one FragmentSwitcher screen. The SectionListener
 * callbacks then retry, cancel or finish. Every exit goes through finishWithResult, which hands an
 * AuthResult code back to the launcher.
 */
package de.zalriza.android.one.twofactorauth

import analytics.AnalyticsHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.databinding.FrameToolbarBinding
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.BaseActivity
import app.fragments.FragmentSwitcher
import app.fragments.SectionListener
import client.FritzBoxClient as TelbeViaClient
import app.util.InsetsHelper

class TwoFactorAuthActivity : BaseActivity(), SectionListener {

    private var _binding: FrameToolbarBinding? = null

    private lateinit var viewModel: TwoFactorAuthViewModel
    private lateinit var twoFactorAuthViewManager: FragmentSwitcher

    /**
     * These codes are passed to setResult, so the launcher receives -100 or 100 as its result
     * code.
     */
    enum class AuthResult(val code: Int) {
        NOT_AUTHENTICATED(-100),
        AUTHENTICATED(100);
    }

    /**
     * Throws if read before inflation in onCreate or after onDestroy clears the backing field.
     */
    private val binding: FrameToolbarBinding get() = _binding!!

    override fun getAnalyticsTrackingScreenName(): String =
        "Two_Factor_Authentication"

    companion object {

        /**
         * Kept in the companion rather than in the Intent, so it is shared by every instance and
         * overwritten by each start call.
         */
        private lateinit var telbeViaClient: TelbeViaClient

        /**
         * Checking isInitialized on the property reference avoids the exception that reading an
         * unset lateinit would throw.
         */
        private fun hasClient(): Boolean = this::telbeViaClient.isInitialized

        fun start(
            context: Context,
            twoFactorAuthenticationResult: ActivityResultLauncher<Intent>?,
            telbeViaClient: TelbeViaClient
        ) {
            this.telbeViaClient = telbeViaClient
            // With a null launcher the client is still stored, but nothing is launched.
            twoFactorAuthenticationResult?.launch(Intent(context, TwoFactorAuthActivity::class.java))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        InsetsHelper.applyWindowColors(this)
        super.onCreate(savedInstanceState)

        _binding = FrameToolbarBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        val toolbar = binding.toolbar
        InsetsHelper.applyMarginInsets(toolbar, top = true, left = true, right = true)
        setSupportActionBar(toolbar)

        val content = binding.container
        InsetsHelper.applyMarginInsets(content, left = true, right = true)

        // If no client was ever stored in this process, the activity finishes at once with
        // NOT_AUTHENTICATED, before any view model is created.
        if (!hasClient()) {
            finishWithResult(AuthResult.NOT_AUTHENTICATED)
            return
        }

        twoFactorAuthViewManager = FragmentSwitcher(R.id.container, supportFragmentManager, this)
        val factory = ViewModelFactory(telbeViaClient)
        // The provider returns the existing view model after a configuration change, so a running
        // poll survives rotation. The factory is only used on first creation.
        viewModel = ViewModelProvider(this, factory).get(TwoFactorAuthViewModel::class.java)
        // LiveData delivers the current value as soon as the observer becomes active, so the
        // initial STOPPED at once shows the summary screen.
        viewModel.state.observe(this) {
            handleState(it)
        }
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Authentication is started automatically only from STOPPED. For example, coming back to
        // the screen while BLOCKED or BUSY leaves that screen as it is until the user retries.
        if (viewModel.state.value === TwoFactorAuthViewModel.State.STOPPED) {
            viewModel.startAuthentication()
        }
    }

    private fun handleState(state: TwoFactorAuthViewModel.State) {
        when (state) {
            TwoFactorAuthViewModel.State.STARTED -> {
                twoFactorAuthViewManager.showProgress()
            }
            TwoFactorAuthViewModel.State.STARTED_DTMF -> {
                // The view model writes dtmfArgument before posting STARTED_DTMF, so the value is
                // already set when this branch runs.
                twoFactorAuthViewManager.showAuthCode(viewModel.dtmfArgument)
            }
            TwoFactorAuthViewModel.State.BLOCKED -> {
                twoFactorAuthViewManager.showWelcome()
            }
            TwoFactorAuthViewModel.State.BUSY -> {
                twoFactorAuthViewManager.showConnect()
            }
            TwoFactorAuthViewModel.State.STOPPED -> {
                twoFactorAuthViewManager.showSummary()
            }
            TwoFactorAuthViewModel.State.AUTHENTICATED -> {
                this.twoFactorAuthViewManager.showFinish()
            }
            TwoFactorAuthViewModel.State.UNKNOWN_AUTH_METHOD -> {
                Logger.instance.error(
                    "TwoFactorAuthentication",
                    "Unknown authentication method $state"
                )
                // The flow is not restarted here; the summary screen lets the user retry.
                AnalyticsHelper.logEvent("two_fa_unknown_authentication_method")
                twoFactorAuthViewManager.showSummary()
            }
        }
    }

    override fun onNetworkSelected() {
        AnalyticsHelper.logEvent("two_fa_cancelled_after_failure")
        // This path does not stop the view model; stopping happens in onCleared when the activity
        // is destroyed.
        finishWithResult(AuthResult.NOT_AUTHENTICATED)
    }

    override fun onSettingsSelected() {
        // Retrying is ignored if authentication is already running or done, because of the guard
        // in startAuthentication.
        viewModel.startAuthentication()
    }

    override fun onHomeSelected() {
        // This only sends a stop when the state is STARTED or STARTED_DTMF; in any other state it
        // does nothing.
        viewModel.stopAuthentication()
        AnalyticsHelper.logEvent("two_fa_cancelled_during_auth_process")
        finishWithResult(AuthResult.NOT_AUTHENTICATED)
    }

    override fun onSuccess() {
        AnalyticsHelper.logEvent("two_fa_successful")
        finishWithResult(AuthResult.AUTHENTICATED)
    }

    private fun finishWithResult(result: AuthResult) {
        Logger.instance.info("TwoFactorAuthentication", "Finishing with result ${result.name}")
        // The launching intent is returned unchanged as result data; only the code differs.
        setResult(result.code, this.intent)
        finish()
    }

    /**
     * NewInstanceFactory cannot pass constructor arguments, so this factory injects the client. It
     * ignores modelClass and always builds TwoFactorAuthViewModel, which is why the cast is
     * unchecked.
     */
    class ViewModelFactory(private val telbeViaClient: TelbeViaClient) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TwoFactorAuthViewModel(telbeViaClient) as T
        }
    }
}
