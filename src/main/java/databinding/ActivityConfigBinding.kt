/*
 * Wraps the inflated activity_config root and its progress bar, which is looked up once when the
 * binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import de.zalriza.android.branolia2.R

/** View binding of activity_config (WidgetSHTemplateConfigActivity): the templates' list and a progress bar. */
class ActivityConfigBinding private constructor(private val rootView: FrameLayout) : ViewBinding {

    /**
     * Typed as non-null, so a layout without progress_bar makes construction fail.
     */
    val progressBar: ProgressBar = rootView.findViewById(R.id.progress_bar)

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityConfigBinding =
            ActivityConfigBinding(inflater.inflate(R.layout.activity_config, null, false) as FrameLayout)
    }
}
