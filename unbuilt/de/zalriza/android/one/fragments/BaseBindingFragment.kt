package de.zalriza.android.one.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import de.zalriza.android.branolia.core.ui.fragments.BaseFragment

/**
 * The base [Fragment] implementation which is providing the binding for this fragment and clearing it up
 */
abstract class BaseBindingFragment<T : ViewBinding>(
        private val bindingInflater: (LayoutInflater) -> T,
        private val trackingScreenName: String? = null,
) : BaseFragment() {

  private var _binding: T? = null

  /**
   * The view comes from bindingInflater, so no layout resource id is given.
   */
  override val fragmentLayoutResId: Int = -1

  /**
   * Falls back to a fixed name when none was passed.
   */
  override val analyticsTrackingScreenName: String
    get() = trackingScreenName ?: "unknown_screen_name"

  /**
   * The binding that has been initialized when [onCreateView] has been called.
   */
  val binding: T
    get() = _binding!!

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = bindingInflater.invoke(inflater)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Cleared after the view is destroyed; reading binding afterwards throws NullPointerException.
    _binding = null
  }
}
