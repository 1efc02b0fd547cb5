/*
 * Turns a flag into View.VISIBLE or View.GONE, so a hidden view also gives up its layout space.
 */
package de.zalriza.android.adc.boxsearch.viewmodel

import android.view.View

fun setVisible(view: View, state: Boolean) {
    view.visibility = if (state) View.VISIBLE else View.GONE
}
