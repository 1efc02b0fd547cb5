package de.zalriza.android.one.pelririo.views

import android.content.Context

/**
 * Line pair with both the main and the sub line solid in the error color, each resolved through
 * the given context when the object is built.
 */
class ErrorDoubleLineConfig(private val context: Context) : LineDesignPair(
    mainLineDesign = ConnectionLineDesign(
        style = ConnectionLineDesign.LineStyle.SOLID,
        lineColor = ConnectionLineDesign.LineColor.ERROR,
        context = context,
    ),
    subLineDesign = ConnectionLineDesign(
        style = ConnectionLineDesign.LineStyle.SOLID,
        lineColor = ConnectionLineDesign.LineColor.ERROR,
        context = context,
    ),
)
