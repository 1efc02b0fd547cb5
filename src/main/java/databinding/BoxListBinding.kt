/*
 * Wraps the box_list layout, whose root is a CoordinatorLayout, and looks up its list, texts and
 * buttons once when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.zalriza.android.branolia2.R

/** View binding of box_list (BoxListFragment). */
class BoxListBinding private constructor(private val rootView: CoordinatorLayout) : ViewBinding {

    /**
     * The root itself serves as the snackbar anchor; no child is looked up for it.
     */
    val snackbarAnchor: CoordinatorLayout = rootView
    val boxSearchListContainer: ConstraintLayout = rootView.findViewById(R.id.box_search_list_container)
    val boxSearchDescription: TextView = rootView.findViewById(R.id.box_search_description)
    val boxSearchFooter: View = rootView.findViewById(R.id.box_search_footer)
    val boxSearchList: RecyclerView = rootView.findViewById(R.id.box_search_list)
    val addIpButton: Button = rootView.findViewById(R.id.box_search_add_ip_button)
    val startSearchButton: Button = rootView.findViewById(R.id.box_search_start_button)
    val stopSearchButton: Button = rootView.findViewById(R.id.box_search_stop_button)

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BoxListBinding {
            val root = inflater.inflate(R.layout.box_list, parent, false) as CoordinatorLayout
            // With attachToParent true but a null parent, nothing is attached and no error is
            // raised; the binding is still built on the unattached root.
            if (attachToParent) parent?.addView(root)
            return BoxListBinding(root)
        }
    }
}
