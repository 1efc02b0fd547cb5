/*
 * Holds a line style and a ready Compose Color for drawing a connection line. The secondary
 * constructors turn a color resource id into a Color with Context.getColor, either directly or
 * through LineColor, so the resource is read once at construction. equals and hashCode use style
 * and color only, so two designs built from the same style and LineColor compare equal.
 */
package de.zalriza.android.one.pelririo.views

import android.content.Context
import androidx.compose.ui.graphics.Color

/**
 * Class with parameters defining a connection line design
 */
class ConnectionLineDesign(style: LineStyle = LineStyle.SOLID, val color: Color) {

    var style: LineStyle = style
        private set

    constructor(style: LineStyle, colorCode: Int, context: Context) : this(style, Color(context.getColor(colorCode)))
    constructor(style: LineStyle, lineColor: LineColor, context: Context) : this(style, lineColor.colorCode, context)

    enum class LineStyle {
        SOLID,
        DOTTED,
    }

    enum class LineColor(val colorCode: Int) {
        /**
         * [R.color.color_component_item_border_default]
         */
        UNKNOWN(R.color.color_component_item_border_default),

        /**
         * [R.color.color_item_border_other_variant]
         */
        PENDING(R.color.color_item_border_other_variant),

        /**
         * [R.color.color_item_border_alert]
         */
        ERROR(R.color.color_item_border_alert),

        /**
         * [R.color.color_item_border_success]
         */
        SUCCESS(R.color.color_item_border_success),
    }

    /**
     * Example: two SOLID designs built from LineColor.ERROR get equal Colors and so are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConnectionLineDesign) return false

        if (style != other.style) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        var result = style.hashCode()
        // Mixes both fields that equals compares.
        result = 31 * result + color.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConnectionLineDesign(style=$style, color=$color)"
    }
}
