/*
 * Renders a preference row through IconPreferenceView in Compose, with an icon, tint flag, color
 * and label taken from XML attributes. The init block reads these and requires a nonzero
 * prevIconId. Binding passes the current title, summary and fields to the view and routes its
 * clicks to the preference click listener. Each setter calls U() after storing its value.
 */
package de.zalriza.android.adc.preferences.screen

import ServiceStarter.ColorResolver
import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import res.AttrStyleables
import res.ColorIds
import res.LayoutIds
import ui.theme.applyAvmTheme
import views.IconPreferenceView

class IconPreference constructor(
	context: Context, attrs: AttributeSet? = null
) : Preference(context, attrs) {

	var prevIconId: Int = 0
		set(value)
		{
			field = value
			U()
		}

	var tinted: Boolean = false
		set(value)
		{
			field = value
			U()
		}

	var iconColor: Int = 4146764
		set(value)
		{
			field = value
			U()
		}

	var label: String = ""
		set(value)
		{
			field = value
			U()
		}

	private val composeViewId = LayoutIds.composeView

	private val styleable = AttrStyleables.IconPreference

	init {
		// The resolved iconDefault color is the fallback when the XML gives no iconColor, so the
		// init block always replaces the field's initial value.
		val defaultColor = ColorResolver.getColor(context, ColorIds.iconDefault)
		context.obtainStyledAttributes(attrs, styleable).let {
			it.apply {
				prevIconId = this.getResourceId(AttrStyleables.IconPreference_prevIconId, 0)
				iconColor = getColor(AttrStyleables.IconPreference_iconColor, defaultColor)
				tinted = getBoolean(AttrStyleables.IconPreference_tinted, false)
				label = getString(AttrStyleables.IconPreference_label) ?: ""

				it.recycle()
			}
		}
		// getResourceId returns 0 when the attribute is absent, so a missing prevIconId makes
		// construction fail with IllegalArgumentException.
		if (prevIconId == 0)
		{
			throw IllegalArgumentException("IconPreference without app:prevIconId element")
		}
	}

	override fun onBindViewHolder(holder: PreferenceViewHolder) {
		super.onBindViewHolder(holder)
		holder.itemView.findViewById<ComposeView>(composeViewId)?.apply {
				setContent {
					applyAvmTheme {
						IconPreferenceView(summary = summary.toString(),
							title = super.getTitle()?.toString(),
							prevIconId = prevIconId,
							iconColor = iconColor,
							tinted = tinted,
							label = label,
							onClick = {
								this@IconPreference.onPreferenceClickListener?.onPreferenceClick(this@IconPreference)
							}
						)
					}
				}
			}
		?: throw IllegalArgumentException("IconPreference without app:layout element")
	}
}
