package de.zalriza.android.adc.opensourcelibraries.fragments

import app.telephony.ui.PhoneLineAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import licenses.OpenSourceLibrary
import resources.LayoutIds
import resources.LibraryViewIds

/**
 * Fragment that displays a list of all open source libraries that are used in the installed application.
 */
abstract class OpenSourceLibrariesFragment : BaseFragment() {

    override val fragmentLayoutResId: Int
        get() = LayoutIds.fragment_open_source_libraries

    /**
     * @return A list of the library models that should be displayed.
     */
    protected abstract fun getOpenSourceLibraries(): List<OpenSourceLibrary>

    /**
     * Intentionally empty: the list is set up in onViewCreated.
     */
    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        // Do nothing
    }

    /**
     * Every library needs a non-null name, or the !! throws. The comparison is case-sensitive, so
     * "Zlib" sorts before "androidx".
     */
    private fun sortLibsAlphabetically(libs: List<OpenSourceLibrary>): List<OpenSourceLibrary> =
        libs.sortedWith { first, second -> first.name!!.compareTo(second.name!!) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain a RecyclerView with this id, or the cast throws.
        val librariesList = view.findViewById<View>(LibraryViewIds.libraries_list_id) as RecyclerView
        librariesList.layoutManager = LinearLayoutManager(activity)
        // sortedWith returns a new list, so the list from getOpenSourceLibraries is left in its
        // original order.
        sortLibsAlphabetically(getOpenSourceLibraries())
            .let { libs -> librariesList.adapter = PhoneLineAdapter(activity, libs) }
    }
}
