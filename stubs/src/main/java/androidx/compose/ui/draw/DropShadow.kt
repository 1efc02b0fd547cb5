/*
 * Replacement for Compose UI's Modifier.dropShadow (Compose UI 1.9), which the build's Compose
 * (1.7.6) does not have: draws the shape, grown by the spread and moved by the offset, blurred by
 * the radius, behind the content.
 */
package androidx.compose.ui.draw

import android.graphics.BlurMaskFilter
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.shadow.Shadow

fun Modifier.dropShadow(shape: Shape, shadow: Shadow): Modifier = drawBehind {
    val spread = shadow.spread.toPx()
    val outline = shape.createOutline(Size(size.width + 2 * spread, size.height + 2 * spread), layoutDirection, this)
    val paint = Paint().apply {
        color = shadow.color
        alpha = shadow.color.alpha * shadow.alpha
    }
    val radius = shadow.radius.toPx()
    if (radius > 0f) {
        paint.asFrameworkPaint().maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
    }
    drawIntoCanvas { canvas ->
        canvas.save()
        canvas.translate(shadow.offset.x.toPx() - spread, shadow.offset.y.toPx() - spread)
        canvas.drawOutline(outline, paint)
        canvas.restore()
    }
}
