package de.zalriza.android.adc.boxsearch.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import de.zalriza.android.adc.boxsearch.api.BoxSearchFragment
import de.zalriza.android.adc.boxsearch.api.BoxSearchNavigator

/**
 * BaseBoxSearchFragment is a base class for all fragments in the BoxSearchModule. It is responsible for handling the inset flags and the action handler.
 */
abstract class BaseBoxSearchFragment : Fragment() {

    // Navigation is delegated to the parent fragment.
    protected val navigator: BoxSearchFragment?
        get() {
            // Null when there is no parent fragment or the parent is not a BoxSearchFragment, so
            // every navigator call must be null-safe.
            return parentFragment as? BoxSearchFragment
        }

    /** Requested inset flags */
    protected var insetFlags: Pair<Boolean, Boolean> = false to false

    protected var actionHandler: BoxSearchNavigator? = null
        get() {
            return field
        }
        private set

    /**
     * The first flag is bit 1 and the second is bit 2 of the bundle value: 3 enables both, 2 only
     * the bottom.
     */
    protected val isTopInsetEnabled
        get() = insetFlags.first

    protected val isBottomInsetEnabled
        get() = insetFlags.second

    /**
     * convert bundle flag bits to boolean pairs
     */
    protected fun insetFlagsFromBits(flagSet: Int) =
        Pair(
            flagSet and 1 != 0,
            flagSet and 2 != 0
        )

    /**
     * read inset flags from a bundle
     */
    protected fun readInsetFlags(bundle: Bundle) =
        insetFlagsFromBits(bundle.getInt("requested_inset_setup", 0))


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must implement BoxSearchNavigator; any other host fails immediately
        // on attach.
        if (context is BoxSearchNavigator) {
            actionHandler = context
        } else {
            throw RuntimeException("$context must implement BoxSearchViewActionHandler")
        }
    }


    override fun onDetach() {
        super.onDetach()
        // Cleared so the detached fragment stops referencing the activity; later actionHandler
        // calls become no-ops.
        actionHandler = null
    }
}
