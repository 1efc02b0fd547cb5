/*
 * Runs the onboarding pager through the four OnboardingStep pages with swiping disabled. The
 * current step is tracked from page selection and decides whether Next advances directly or first
 * requests a runtime permission, whose result callback then advances. Finishing and skipping both
 * hand over to QuadeTixActivity, but only finishing clears the first-run flag.
 */
package de.zalriza.android.one.setup

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import onboarding.IntroActivity
import adapter.IntroAdapter as IntroPagerAdapter

class OnboardingActivity : IntroActivity() {
    private var currentStep: OnboardingStep

    /**
     * Registered during construction, because the activity result API requires registration before
     * the activity starts.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
        ) { onPermissionResult(it) }

    init {
        currentStep = OnboardingStep.STEP_WELCOME
    }

    /**
     * Advances by calling the base Next handler with the second button, whether or not the
     * permission was granted.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        val viewPagerNext = findViewById<View>(R.id.secondButton)
        super.onClickNext(viewPagerNext)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Relies on initIntroAdapter adding pages in entries order, so position 1 maps to
        // STEP_NOTIFICATION; a position past the last entry throws.
        currentStep = OnboardingStep.entries.toTypedArray()[position]
    }

    override fun onClickFinished(view: View) {
        PreferenceHelper.setFirstRun(false)

        QuadeTixActivity.start(this@OnboardingActivity, coroutineScope = lifecycleScope)
    }

    override fun onClickNext(view: View) {
        when (currentStep) {
            OnboardingStep.STEP_WELCOME -> super.onClickNext(view)
            OnboardingStep.STEP_NOTIFICATION -> {
                // Below Android 13, posting notifications needs no runtime permission, so the page
                // advances at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(permission.POST_NOTIFICATIONS)
                } else {
                    super.onClickNext(view)
                }
            }
            OnboardingStep.STEP_CONTACT -> permissionLauncher.launch(permission.READ_CONTACTS)
            OnboardingStep.STEP_CONNECTION -> super.onClickNext(view)
        }
    }

    override fun onClickSkip(view: View) {
        QuadeTixActivity.start(this@OnboardingActivity, coroutineScope = lifecycleScope)
    }

    override fun initIntroAdapter(adapter: IntroPagerAdapter) {
        for (onboardingScreen in OnboardingStep.entries) {
            adapter?.addPage(
                createPageArguments(
                    onboardingScreen.imageResId,
                    onboardingScreen.textResId,
                    onboardingScreen.titleResId,
                    onboardingScreen.colorFromResId,
                    onboardingScreen.colorToResId,
                ),
            )
        }

        // With swiping off, pages change only through onClickNext, so each permission step goes
        // through its request.
        super.setSwipeEnabled(false)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(
                Intent(context, OnboardingActivity::class.java),
            )
        }
    }
}
