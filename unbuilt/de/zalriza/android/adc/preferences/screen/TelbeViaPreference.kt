/*
 * Hosts a FritzBoxView in Compose, backed by a view model that this preference creates and
 * exposes. Button clicks and input changes from the view go to the listener given to
 * setClickListener, which must be set before either happens.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.Context
import android.util.AttributeSet
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import jaltevik.TelbeViaViewModel
import res.LayoutIds
import views.FritzBoxView
import views.PreferenceActionListener

class TelbeViaPreference(context: Context, attributeSet: AttributeSet?): Preference(context, attributeSet)
{
	private var clickListener: PreferenceActionListener? = null

	val model = TelbeViaViewModel()

	override fun onBindViewHolder(holder: PreferenceViewHolder)
	{
		super.onBindViewHolder(holder)
		holder.itemView.apply {
			// The item view is marked non-clickable, so interaction goes through the composed
			// view's callbacks.
			isClickable = false
			findViewById<ComposeView>(LayoutIds.composeView).apply {
				setContent {
					FritzBoxView(
							viewModel = model,
							onButtonClick = { onButtonClick() },
							onInputChanged = { onInputChanged(it) }
					)
				}
			}
		}
	}

	fun setClickListener(listener: PreferenceActionListener)
	{
		clickListener = listener
	}

	private fun onButtonClick()
	{
		// Without a listener, check throws IllegalStateException.
		check(clickListener != null) { "Call setOnClickListener first!" }
		clickListener!!.onButtonClick()
	}

	private fun onInputChanged(it:String) {
		check(clickListener != null) { "Call setOnClickListener first!" }
		clickListener!!.onInputChanged(it)
	}
}
