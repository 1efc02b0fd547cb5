/*
 * Lists stored boxes in a spinner, writing each box's name into the text view that ArrayAdapter
 * built, for the closed spinner and its dropdown alike.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import de.zalriza.android.one.database.models.TelbeVia

/**
 * The stored boxes to choose from, each shown by its name.
 */
class DeviceSpinnerAdapter(context: Context, boxes: List<TelbeVia>) :
    ArrayAdapter<TelbeVia>(context, android.R.layout.simple_spinner_item, boxes) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /**
     * Callers get a non-null box; a null element in the list throws here.
     */
    override fun getItem(position: Int): TelbeVia = super.getItem(position)!!

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        named(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        named(super.getDropDownView(position, convertView, parent), position)

    /**
     * The cast holds because both Android layouts used here have a TextView as their root.
     */
    private fun named(view: View, position: Int): View {
        (view as TextView).text = getItem(position).name
        return view
    }
}
