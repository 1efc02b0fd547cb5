/*
 * Pairs a solid success-colored design with a dotted pending-colored design, both built with the
 * given context, for a line that changes from success to pending.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class SuccessToPendingLine(
    private val context: Context,
) : LineDesignPair(
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.SUCCESS,
            context
        ),
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.DOTTED,
            ConnectionLineDesign.LineColor.PENDING,
            context
        )
    )
