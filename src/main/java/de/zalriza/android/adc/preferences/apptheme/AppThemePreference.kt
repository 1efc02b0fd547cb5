/*
 * Shows a fixed title and summary without icon space and, when tapped, opens the theme settings
 * dialog through the hosting activity's fragment manager.
 */
package de.zalriza.android.adc.preferences.apptheme

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import app.settings.ThemeSettingsDialog
import res.AppStringIds

class AppThemePreference(context: Context, attrs: AttributeSet?) : androidx.preference.Preference(context, attrs)
{
	init {
		setTitle(AppStringIds.appThemeTitle)
		setSummary(AppStringIds.appThemeSummary)
		isIconSpaceReserved = false
	}

	override fun onClick()
	{
		super.onClick()
		// The cast requires the preference's context to be a FragmentActivity; any other context
		// throws ClassCastException here.
		val activity = context as FragmentActivity
		val fragmentManager = activity.supportFragmentManager
		val chooserFragment = ThemeSettingsDialog()
		chooserFragment.show(fragmentManager, "AppThemeChooserDialogFragment")
	}
}
