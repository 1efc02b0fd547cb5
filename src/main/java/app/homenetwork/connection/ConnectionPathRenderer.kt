/*
 * Draws a polyline of Vector2f points onto a Canvas. A StrokePaint's outline is drawn first,
 * underneath, and then the stroke itself. When the paint has an offset, the stroke is doubled into
 * two shifted copies.
 */
package app.homenetwork.connection

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.mesh.ui.StrokePaint
import de.zalriza.android.one.homenetwork.view.Vector2f

object ConnectionPathRenderer {

    fun drawConnectionPath(canvas: Canvas, points: Iterable<Vector2f>, paint: Paint) {
        // Drawing the outline first keeps the main stroke on top. The recursive call lets an
        // outline that is itself a StrokePaint add its own outline and offset.
        if (paint is StrokePaint) {
            val outline = paint.outline
            if (outline != null) {
                drawConnectionPath(canvas, points, outline)
            }
        }

        if (paint is StrokePaint && paint.hasOffset()) {
            // Each copy shifts by half the offset along the diagonal, in opposite directions. For
            // example, offset 4 moves the points by (2,-2) and by (-2,2).
            val offset = paint.offset * 0.5f

            drawPolyline(canvas, paint, points.map { it + Vector2f(offset, -offset) })
            drawPolyline(canvas, paint, points.map { it + Vector2f(-offset, offset) })
        } else {
            drawPolyline(canvas, paint, points)
        }
    }

    /**
     * The first point starts the path and each later point extends it with a line. An empty list
     * gives an empty path.
     */
    private fun drawPolyline(canvas: Canvas, paint: Paint, points: Iterable<Vector2f>) {
        val p = Path()

        for ((index, point) in points.withIndex()) {
            if (index == 0) {
                p.moveTo(point.x, point.y)
            } else {
                p.lineTo(point.x, point.y)
            }
        }

        canvas.drawPath(p, paint)
    }
}
