/*
 * Lists the template names supplied by the hosting configuration activity; a tap asks that
 * activity to create the widget for the chosen template.
 */
package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import de.zalriza.android.one.appwidgets.shtemplates.configuration.WidgetSHTemplateConfigActivity
import de.zalriza.android.one.appwidgets.shtemplates.configuration.models.TemplateWidgetConfig

/**
 * The box's smart home templates in the template widget's configuration; the tapped one becomes
 * the widget's template.
 */
class TemplatesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws a ClassCastException unless the host is WidgetSHTemplateConfigActivity.
        val activity = requireActivity() as WidgetSHTemplateConfigActivity
        // The templates are read only once, when the view is created.
        val templates = activity.getSmartHomeTemplates()
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, templates.map { it.getName() })
            // The position indexes templates directly, because the adapter's names were mapped
            // from that same list in the same order.
            setOnItemClickListener { _, _, position, _ ->
                val template = templates[position]
                // The widget config is named after the template and holds only that one template.
                activity.createWidget(TemplateWidgetConfig(template.getName(), arrayListOf(template)))
            }
        }
    }
}
