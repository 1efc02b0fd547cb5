/*
 * Pairs two identical solid designs in the success color, built with the given context, for a line
 * that is successful from end to end.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class SuccessLine(
    private val context: Context,
) : LineDesignPair(
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.SUCCESS,
            context
        ),
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.SUCCESS,
            context
        )
    )
