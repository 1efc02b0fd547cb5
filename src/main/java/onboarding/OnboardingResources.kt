package onboarding

import de.zalriza.android.branolia2.R

/** The view ids of the onboarding layout. */
object OnboardingIds {
    @JvmField val pageIndicator = R.id.pageIndicator
    @JvmField val button = R.id.button
    @JvmField val secondButton = R.id.secondButton
    @JvmField val viewPager = R.id.introPager
    @JvmField val thirdButton = R.id.thirdButton
}

/** The layouts of the onboarding. */
object OnboardingLayouts {
    @JvmField val onboarding = R.layout.onboarding
}
