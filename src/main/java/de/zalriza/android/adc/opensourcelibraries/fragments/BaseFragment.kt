/*
 * Base for fragments that supply a layout id and an initLayout hook: onCreateView inflates the
 * layout unattached, and onViewCreated runs initLayout after the superclass call. replaceFragment
 * swaps child fragments within this fragment's own view.
 */
package de.zalriza.android.adc.opensourcelibraries.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Basic Fragment for all open source libraries representations.
 */
abstract class BaseFragment : Fragment() {

    /**
     * layout showing all Third Party Libraries used in this Application
     */
    @get:LayoutRes
    abstract val fragmentLayoutResId: Int

    /**
     * Init layout UI elements
     */
    abstract fun initLayout(view: View, savedInstanceState: Bundle?)

    /**
     * Null while detached; throws ClassCastException if the host activity is not an
     * AppCompatActivity.
     */
    val supportActivity: AppCompatActivity?
        get() = activity as AppCompatActivity?

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(fragmentLayoutResId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout(view, savedInstanceState)
    }

    /**
     * Uses the child fragment manager, so resId must be a container inside this fragment's view;
     * commit only schedules the transaction.
     */
    fun replaceFragment(fragment: Fragment, @IdRes resId: Int, addToBackStack: Boolean) {
        val transaction = childFragmentManager.beginTransaction()

        transaction.replace(resId, fragment)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }

        transaction.commit()
    }
}
