/*
 * Pairs a dotted design in the pending color with a solid design built from the unknown color's
 * code, both created with the given context.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context

class PendingToUnknownLine(
    private val context: Context,
) : LineDesignPair(
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.DOTTED,
            ConnectionLineDesign.LineColor.PENDING,
            context
        ),
        ConnectionLineDesign(
            ConnectionLineDesign.LineStyle.SOLID,
            ConnectionLineDesign.LineColor.UNKNOWN.colorCode,
            context
        )
    )
