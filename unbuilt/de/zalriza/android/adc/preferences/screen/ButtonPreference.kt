/*
 * Renders a preference row as a Compose ActionButton, with its indent style, icon and color read
 * from XML attributes at construction. Each setter stores the value and then calls U(). Binding
 * draws an optional start spacer before the button and forwards button clicks to the preference
 * click listener.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import components.ActionButton
import components.PaddingSpacer
import listpadding.ListItemIndent
import res.AttrStyleables
import res.LayoutIds
import ui.theme.AvmThemeAccessor
import ui.theme.applyAvmTheme

class ButtonPreference
constructor(
		context: Context, attrs: AttributeSet? = null
) : Preference(context, attrs) {

	var buttonStyle: ListItemIndent = ListItemIndent.None
		set(value)
		{
			field = value
			// Refresh.
			U()
		}

	var iconResId: Int? = 0
		set(value)
		{
			field = value
			// Refresh.
			U()
		}

	var buttonColor: Alignment = Alignment.h()
		set(value)
		{
			field = value
			// Refresh
			U()
		}

	init {
		val defaultAppearance = Alignment.Companion
		val styleable = AttrStyleables.ButtonPreference
		context.obtainStyledAttributes(attrs, styleable).run {
			// The stored integer is used directly as an index into the ListItemIndent values, so 0
			// selects the first entry.
			buttonStyle = ListItemIndent.values()[
					getInt(AttrStyleables.ButtonPreference_buttonStyle, 0)
			]
			iconResId = getResourceId(AttrStyleables.ButtonPreference_iconResId, 0)
			// Attribute value 0 maps to h() and 2 maps to f(), while 1 and any unknown value both
			// map to e().
			buttonColor = when (getInt(AttrStyleables.ButtonPreference_buttonColor, 0)) {
				0 -> defaultAppearance.h()
				1 -> defaultAppearance.e()
				2 -> defaultAppearance.f()
				else -> defaultAppearance.e()
			}
			recycle()
		}
		// getResourceId returns 0 when the attribute is missing, so any non-positive id becomes
		// null and is passed to ActionButton as null.
		iconResId?.let {
			if (it <= 0) {
				iconResId = null
			}
		}
	}

	override fun onBindViewHolder(holder: PreferenceViewHolder) {
		super.onBindViewHolder(holder)
		val view = holder.itemView
		view.findViewById<ComposeView>(LayoutIds.composeView).setContent {
			applyAvmTheme {
				Row(modifier = Modifier.background(color = AvmThemeAccessor.colors.background)) {
					// Indented styles start with a spacer of the style's padding, converted to dp.
					if (buttonStyle != ListItemIndent.None) {
						buttonStyle.startPaddingDimen?.let {
							// For example, 48 px at a density of 3.0 gives a 16.dp spacer.
							PaddingSpacer(
									(view.resources.getDimension(it) / view.resources.displayMetrics.density).dp
							)
						}
					}
					ActionButton(
							summary = summary.toString(),
							enabled = isEnabled,
							iconResId = iconResId,
							buttonColor = buttonColor,
							onClick = {
								onPreferenceClickListener?.onPreferenceClick(this@ButtonPreference)
							}
					)
				}
			}
		}
	}
}
