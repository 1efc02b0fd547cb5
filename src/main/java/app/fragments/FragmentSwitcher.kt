/*
 * Swaps fragments in one container for a stepwise flow: each show method builds its fragment with
 * the shared SectionListener and replaces whatever the container held. Transactions are not added
 * to the back stack, so Back does not return to an earlier step.
 */
package app.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.fragments.AuthCodeFragment
import app.ui.fragments.BackKeyFragment
import app.ui.fragments.DualActionFragment
import app.ui.fragments.OptionsFragment
import app.ui.fragments.SingleActionFragment
import app.ui.fragments.SuccessFragment

class FragmentSwitcher(
  private val containerId: Int,
  private val fragmentManager: FragmentManager,
  private val listener: SectionListener,
) {
  private fun showFragment(fragment: Fragment) {
    // commit runs asynchronously and throws IllegalStateException if called after the host has
    // saved its state.
    fragmentManager.beginTransaction().apply {
      replace(containerId, fragment)
    }.commit()
  }

  fun showWelcome() = showFragment(SingleActionFragment.newInstance(listener))

  fun showConnect() = showFragment(DualActionFragment.newInstance(listener))

  fun showProgress() = showFragment(BackKeyFragment.newInstance(listener))

  fun showAuthCode(authCode: String) = showFragment(AuthCodeFragment.newInstance(authCode, listener))

  fun showSummary() = showFragment(OptionsFragment.newInstance(listener))

  fun showFinish() = showFragment(
    SuccessFragment
      .newInstance(listener),
  )
}
