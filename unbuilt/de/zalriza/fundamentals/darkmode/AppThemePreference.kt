/*
 * A settings entry that, when tapped, opens a theme chooser dialog in the hosting activity.
 */
package de.zalriza.fundamentals.darkmode

import android.content.Context
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import dialog.ThemeChooserDialogFragment
import resources.Strings

class AppThemePreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {

    init {
        K0(Strings.app_theme_title)
        H0(Strings.app_theme_summary)
        z0(false)
    }

    override fun onClick() {
        super.onClick()
        // The cast assumes the preference's context is a FragmentActivity; any other context
        // throws ClassCastException.
        val fm = (context as FragmentActivity).supportFragmentManager
        ThemeChooserDialogFragment().show(fm, "AppThemeChooserDialogFragment")
    }

}
