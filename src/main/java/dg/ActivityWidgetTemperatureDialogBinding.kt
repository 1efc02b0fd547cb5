/*
 * Inflates the thermostat dialog layout and keeps its root together with the container view that
 * callers fill.
 */
package dg

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import de.zalriza.android.branolia2.R

/** View binding for layout activity_widget_temperature_dialog: the card that holds the thermostat's view. */
class ActivityWidgetTemperatureDialogBinding private constructor(
    private val rootView: View,
    val container: RelativeLayout
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWidgetTemperatureDialogBinding {
            // With no parent and attachToRoot false, the root stays detached and the caller
            // decides where it goes.
            val root = inflater.inflate(R.layout.activity_widget_temperature_dialog, null, false)
            // The container is looked up once here and kept, so callers do not search for it
            // again.
            return ActivityWidgetTemperatureDialogBinding(root, root.findViewById(R.id.container))
        }
    }
}
