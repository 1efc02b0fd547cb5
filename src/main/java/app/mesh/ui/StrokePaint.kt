/*
 * Paint preset to an anti-aliased stroke style that adds an offset and an optional outline paint;
 * the copy constructor copies both, sharing the outline object with its source.
 */
package app.mesh.ui

import android.graphics.Paint

class StrokePaint : Paint {
    var offset: Float = 0f
    var outline: StrokePaint? = null

    constructor() {
        this.style = Paint.Style.STROKE
        this.flags += ANTI_ALIAS_FLAG
    }

    constructor(paint: StrokePaint) : super(paint) {
        this.style = Paint.Style.STROKE
        this.flags = this.flags or ANTI_ALIAS_FLAG
        this.offset = paint.offset
        this.outline = paint.outline
    }

    fun hasOffset(): Boolean = this.offset > 0f
}
