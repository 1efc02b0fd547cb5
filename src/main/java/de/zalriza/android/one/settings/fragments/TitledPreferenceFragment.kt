package de.zalriza.android.one.settings.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import analytics.ScreenTracker
import base.BasePreferenceFragment

/**
 * Provides title handling for preference fragments.
 */
abstract class TitledPreferenceFragment : BasePreferenceFragment(), ScreenTracker.ScreenNameSource {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // nothing to do here, must be overridden anyway
    }

    abstract val titleText: String

    /**
     * The cast throws unless the host activity is an AppCompatActivity; without an action bar the
     * title is left unchanged.
     */
    @SuppressLint("RestrictedApi")
    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the screen is registered again each time the fragment
        // returns to the foreground.
        ScreenTracker.trackFragment(this, this)

        val supportActionBar = (requireActivity() as AppCompatActivity).supportActionBar

        if (supportActionBar != null) {
            // a custom action bar view shows the title in its own text view
            supportActionBar.customView?.run {
                findViewById<TextView>(R.id.settings_toolbar_title).text = titleText
            }
                ?: run {
                supportActionBar.title = titleText
            }
        }
    }
}
