/*
 * Hosts a swipeable onboarding pager whose pages a subclass supplies through initIntroAdapter,
 * usually with bundles from createPageArguments. onCreate inflates the layout, fills the adapter,
 * attaches it to the pager and lets the page indicator report page changes back to this activity.
 * Each page change animates the fragment now shown and toggles the previous, next and finish
 * buttons. Those button clicks go through the open onClick methods. The binding and adapter are
 * only set in onCreate, so every other method needs it to have run first.
 */
package onboarding

import adapter.IntroAdapter
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import app.ui.pager.OnboardingBinding
import app.util.applyMarginInsets
import app.util.applyPaddingInsets
import app.util.applyWindowColors
import app.onboarding.OnboardingFragment

abstract class IntroActivity : AppCompatActivity(), ViewPager.OnPageChangeListener {

    private var currentPosition = 0

    private lateinit var introAdapter: IntroAdapter
    private lateinit var binding: OnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        applyWindowColors()

        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before setContentView and throws
        // otherwise, so this call has to stay above the content setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = OnboardingBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not torn down while swiping nearby.
        binding.introPager.setOffscreenPageLimit(3)

        introAdapter = IntroAdapter(this, supportFragmentManager)

        // The subclass fills the adapter before it is attached to the pager below.
        initIntroAdapter(introAdapter)

        binding.introPager.adapter = introAdapter
        binding.introPager.applyPaddingInsets(top = true)

        binding.pageIndicator.setViewPager(binding.introPager)
        // The listener is registered on the indicator rather than on the pager, so onPageSelected
        // is driven through the indicator.
        binding.pageIndicator.setOnPageChangeListener(this)

        applyButtonStyles()
        updateNavigationButtons(true, false)

        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()

        // Allows the fragment on screen to animate each time the activity resumes; if the pager
        // has not added it yet, the lookup gives null and nothing happens.
        notifyPageVisible()

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        val currentFragment = getCurrentPageFragment()
        currentFragment?.animateIn()
        val isFirst = isFirstPage(position)
        val isLast = isLastPage(position)
        updateNavigationButtons(isFirst, isLast)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    protected abstract fun initIntroAdapter(adapter: IntroAdapter)

    open fun onClickNext(view: View) {
        // Moves one page forward with a smooth scroll; ViewPager clamps the index to its page
        // range, so on the last page this stays put.
        binding.introPager.setCurrentItem(binding.introPager.currentItem + 1, true)
    }

    open fun onClickPrevious(view: View) {
        binding.introPager.setCurrentItem(binding.introPager.currentItem - 1, true)
    }

    open fun onClickFinished(view: View) {
        finish()
    }

    open fun onClickSkip(view: View) {
        finish()
    }

    protected fun createPageArguments(
        @DrawableRes imageResId: Int,
        @StringRes textResId: Int,
        @StringRes titleResId: Int,
        @ColorRes colorFromResId: Int,
        @ColorRes colorToResId: Int,
    ): Bundle {
        // position is the adapter's page count at call time, so building a page's arguments just
        // before adding it yields that page's index: with two pages already added, the next one
        // gets 2.
        return bundleOf(
            "position" to introAdapter.count,
            "image_res_id" to imageResId,
            "text_res_id" to textResId,
            "title_res_id" to titleResId,
            "color_from" to colorFromResId,
            "color_to" to colorToResId
        )
    }

    fun setSwipeEnabled(swipeable: Boolean) {
        binding.introPager.swipeable = swipeable
    }

    private fun getCurrentPageFragment(): OnboardingFragment? {
        // Tag under which the pager adapter registers the fragment of the current page
        val fragmentTag = "android:switcher:${binding.introPager.id}:${binding.introPager.currentItem}"
        // A fragment that is not added yet gives null, which the nullable cast passes through.
        return supportFragmentManager.findFragmentByTag(fragmentTag) as OnboardingFragment?
    }

    private fun isFirstPage(position: Int) = position == 0

    private fun isLastPage(position: Int) = position == (introAdapter.count - 1)

    private fun applyButtonStyles() {
        listOf(
            binding.thirdButton,
            binding.secondButton,
            binding.button
            ).forEach { button ->
            button.applyMarginInsets(left = true, right = true, bottom = true)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each button's space. With three pages, position 1 shows
     * previous and next, and position 2 hides next and shows finish.
     */
    private fun updateNavigationButtons(isFirst: Boolean, isLast: Boolean) {
        binding.thirdButton.visibility = if (isFirst) View.INVISIBLE else View.VISIBLE
        binding.secondButton.visibility = if (isLast) View.INVISIBLE else View.VISIBLE
        binding.button.visibility = if (isLast) View.VISIBLE else View.INVISIBLE
    }

    private fun notifyPageVisible() {
        getCurrentPageFragment()?.setShouldAnimate(true)
    }

    private fun setupClickListeners() {

        // Clicks run through the open onClick methods, so a subclass override replaces the default
        // navigation.
        binding.button.setOnClickListener { dispatchFinish(it) }
        binding.secondButton.setOnClickListener { dispatchNext(it) }
        binding.thirdButton.setOnClickListener { dispatchPrevious(it) }
    }

    private fun dispatchNext(view: View) {
        onClickNext(view)
    }

    private fun dispatchPrevious(view: View) {
        onClickPrevious(view)
    }

    private fun dispatchFinish(view: View) {
        onClickFinished(view)
    }

}
