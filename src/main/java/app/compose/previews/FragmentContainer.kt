/*
 * Builds a FragmentContainerView with a fixed id each time it is invoked and keeps the newest one,
 * so code outside the factory can reach it later.
 */
package app.compose.previews

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentContainerView

// View factory for AndroidView that keeps the container it created.
class FragmentContainer(private val containerId: Int) : (Context) -> View {
    private var container: FragmentContainerView? = null

    /**
     * Throws until invoke has run at least once.
     */
    fun requireContainer(): FragmentContainerView {
        return this.container ?: throw IllegalStateException("AndroidView has not created a container for " + this.containerId + " yet")
    }

    /**
     * Each call creates a new view and replaces the one kept before.
     */
    override fun invoke(context: Context): FragmentContainerView {
        return FragmentContainerView(context).also {
            it.setId(this.containerId)
            container = it
        }
    }
}
