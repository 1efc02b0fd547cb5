/*
 * Single solid main line in the success color, with no sub line, resolved from the given context.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class SuccessLineConfig(private val context: Context) : LineDesignPair(
    mainLineDesign = ConnectionLineDesign(
        style = ConnectionLineDesign.LineStyle.SOLID,
        lineColor = ConnectionLineDesign.LineColor.SUCCESS,
        context = context,
    ),
)
