package de.zalriza.android.one.pelririo.views

/**
 * Contains a main and an optional sub connection line design.
 */
open class LineDesignPair(val mainLineDesign: ConnectionLineDesign, val subLineDesign: ConnectionLineDesign? = null)
