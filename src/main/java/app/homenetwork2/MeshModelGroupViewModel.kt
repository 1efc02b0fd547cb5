/*
 * Gives bindings a mesh header's display name by delegating to its HeaderType, which resolves it
 * with a Context.
 */
package app.homenetwork2

import android.content.Context
import androidx.lifecycle.ViewModel
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter

class MeshModelGroupViewModel(private val modelGroup: HomeNetworkAdapter.HeaderType) : ViewModel() {
    fun getDisplayName(context: Context): String {
        return modelGroup.getDisplayName(context)
    }
}
