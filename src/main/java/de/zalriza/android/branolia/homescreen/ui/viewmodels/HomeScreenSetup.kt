/*
 * Contract for a setup step that needs an Android Context.
 */
package de.zalriza.android.branolia.homescreen.ui.viewmodels

import android.content.Context

interface HomeScreenSetup {
    fun setup(context: Context)
}
