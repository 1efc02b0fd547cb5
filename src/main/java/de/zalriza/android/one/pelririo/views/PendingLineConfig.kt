/*
 * Single dotted main line in the pending color, with no sub line, resolved from the given context.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class PendingLineConfig(private val context: Context) : LineDesignPair(
    mainLineDesign = ConnectionLineDesign(
        style = ConnectionLineDesign.LineStyle.DOTTED,
        lineColor = ConnectionLineDesign.LineColor.PENDING,
        context = context,
    ),
)
