/*
 * Puts LibrariesFragment into the settings layout's container once and closes itself when the
 * toolbar's up arrow is tapped.
 */
package de.zalriza.android.one.settings.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.zalriza.android.one.fragments.LibrariesFragment

/**
 * Shows the open source libraries the app uses (LibrariesFragment) under the settings' toolbar.
 */
class LibrariesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.app_toolbar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.settings_about_libraries_title)
        }
        // After a restore, the fragment manager already holds the restored fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, LibrariesFragment()).commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up calls finish instead of going to a parent activity, so the back stack decides where
        // the user lands.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
