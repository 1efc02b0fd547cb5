/*
 * Pairs a solid success-colored design with a solid error-colored design, both built with the
 * given context, for a line that changes from success to error.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class SuccessToErrorLine(
    private val context: Context,
) : LineDesignPair(
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.SUCCESS,
            context
        ),
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.ERROR,
            context
        )
    )
