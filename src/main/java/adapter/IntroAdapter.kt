package adapter

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.onboarding.OnboardingFragment

/**
 * The pages of an IntroActivity: one OnboardingFragment per page, made from the arguments that
 * the activity adds with [addPage], in that order.
 */
class IntroAdapter(context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = mutableListOf<Bundle>()

    fun addPage(arguments: Bundle) {
        pages.add(arguments)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = pages.size

    override fun getItem(position: Int): Fragment =
        OnboardingFragment().apply { arguments = pages[position] }
}
