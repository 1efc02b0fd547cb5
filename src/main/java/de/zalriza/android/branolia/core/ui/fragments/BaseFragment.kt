/*
 * Base for fragments that inflate a subclass-chosen layout resource, pass the inflated view to
 * initLayout, and keep the host context between onAttach and onDetach. Event bus membership
 * follows shouldUnregisterBusInPause. When it is true, the fragment registers in onResume and
 * unregisters in onPause, so it only receives events while resumed. When it is false, the fragment
 * stays registered from onCreate to onDestroy. Every resume also reports the fragment to
 * ScreenTracker. Failures in register and unregister are logged instead of thrown.
 */
package de.zalriza.android.branolia.core.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.ScreenTracker
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.events.EventBusHolder

abstract class BaseFragment : Fragment(), ScreenTracker.ScreenNameSource {

    /**
     * Set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    protected var fragmentContext: Context? = null

    /**
     * Holds the root view returned from onCreateView.
     */
    protected var layout: View? = null

    abstract val fragmentLayoutResId: Int

    /**
     * Read in onCreate, onResume, onPause and onDestroy, so an override must return the same value
     * for the whole fragment life, or the register and unregister calls would not pair up.
     */
    open val shouldUnregisterBusInPause: Boolean
        get() = true

    abstract fun initLayout(view: View, savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!shouldUnregisterBusInPause) {
            registerEventBus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        layout =
            inflater.inflate(fragmentLayoutResId, container, false)
        return layout
    }

    override fun onDestroy() {
        if (!shouldUnregisterBusInPause) {
            unregisterEventBus()
        }
        // Subclass cleanup hook, called before super.onDestroy.
        deinitLayout()
        super.onDestroy()
    }

    protected open fun deinitLayout() {
    }

    /**
     * Resets a refresh layout to a standard refresh state.
     */
    protected fun resetSwipeRefreshLayout(refrashLayout: SwipeRefreshLayout?) {
        // A null layout is ignored; otherwise the spinner is stopped and any running animation
        // cleared.
        if (refrashLayout != null) {
            refrashLayout.isRefreshing = false
            refrashLayout.destroyDrawingCache()
            refrashLayout.clearAnimation()
        }
    }

    override fun onDetach() {
        fragmentContext = null
        super.onDetach()
    }

    override fun onPause() {
        if (shouldUnregisterBusInPause) {
            unregisterEventBus()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The fragment is passed both as the tracked fragment and as its own screen-name source.
        ScreenTracker.trackFragment(this, this)
        if (shouldUnregisterBusInPause) {
            registerEventBus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLayout(view, savedInstanceState)
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    val supportActivity: AppCompatActivity?
        get() = activity as AppCompatActivity?

    fun setActionBarTitle(resId: Int) {
        // Both action bar setters do nothing when there is no host or it has no support action
        // bar.
        val actionBar = supportActivity?.supportActionBar
        actionBar?.setTitle(resId)
    }

    fun setActionBarSubtitle(subTitle: String?) {
        val actionBar = supportActivity?.supportActionBar
        actionBar?.subtitle = subTitle
    }

    private fun registerEventBus() {
        try {
            // Exceptions are caught and logged so that a failed registration cannot crash the
            // lifecycle callback.
            EventBusHolder.getEventBus().register(this)
        } catch (ex: Exception) {
            Logger.error(
                BaseFragment::class.java.name,
                "EventBusProvider konnte nicht registriert werden",
                ex
            )
        }
    }

    protected fun unregisterEventBus() {
        try {
            EventBusHolder.getEventBus().unregister(this)
        } catch (ex: Exception) {
            Logger.error(
                BaseFragment::class.java.name,
                "EventBusProvider konnte nicht unregistriert werden",
                ex
            )
        }
    }

}
