/*
 * Single solid error-colored main line with no sub line; only code in this module can construct
 * it.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class ErrorLineConfig internal constructor(private val context: Context) : LineDesignPair(
    mainLineDesign = ConnectionLineDesign(
        style = ConnectionLineDesign.LineStyle.SOLID,
        lineColor = ConnectionLineDesign.LineColor.ERROR,
        context = context,
    ),
)
