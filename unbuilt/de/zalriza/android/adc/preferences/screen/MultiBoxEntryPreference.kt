/*
 * Displays a MultiBoxModel through the MultiBoxEntry composable inside the
 * preference_multi_box_entry layout, which init passes to I0 before either constructor body runs.
 * The full constructor passes an optional TelbeVia2 to the box, and the two-argument form used for
 * XML inflation passes none.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import telbevia.model.TelbeVia2
import multibox.MultiBoxEntry
import multibox.MultiBoxModel
import preferences.R

class MultiBoxEntryPreference : Preference {
    val box: MultiBoxModel = MultiBoxModel()

    var isExpanded: Boolean = false
    var onClick: (() -> Unit)? = null
    var onSecondary: (() -> Unit)? = null

    init {
        I0(R.layout.preference_multi_box_entry)
    }

    @JvmOverloads
    constructor(
        context: Context,
        telbeVia: TelbeVia2? = null,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.preferenceStyle,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // With no TelbeVia2, the box keeps the state MultiBoxModel() starts with.
        if (telbeVia != null) {
            this.box.setTelbeVia(telbeVia)
        }
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet) : this(context, null, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The row itself is made non-clickable, which leaves input to the lambdas handed to
        // MultiBoxEntry.
        holder.itemView.isClickable = false
        val composeView = holder.itemView.findViewById<ComposeView>(R.id.preference_composable)
        composeView.setContent {
            // isExpanded and the callbacks are plain fields read when the content is set, so later
            // changes show only after the next bind.
            MultiBoxEntry(box, isExpanded, onClick, onSecondary)
        }
    }
}
