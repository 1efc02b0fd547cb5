/*
 * Builds a 24 by 24 back-arrow vector icon as an extension property on Icons.AutoMirrored.Filled
 * and caches it in a file-level variable. Only the first read builds the ImageVector, and later
 * reads return the cached instance. Setting autoMirror lets the arrow flip in right-to-left
 * layouts.
 */
package icons

import androidx.compose.material.icons.Icons
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Stays null until the getter first runs; the built icon is then stored here.
 */
private var _arrowBack: ImageVector? = null

val Icons.AutoMirrored.Filled.ArrowBack: ImageVector
  get() {
    return _arrowBack ?: ImageVector.Builder(
      name = "AutoMirrored.Filled.ArrowBack",
      defaultWidth = 24.dp,
      defaultHeight = 24.dp,
      viewportWidth = 24f,
      viewportHeight = 24f,
      autoMirror = true,
    ).path(
      fill = SolidColor(Color.Black),
      fillAlpha = 1.0f,
      stroke = null,
      strokeAlpha = 1.0f,
      strokeLineWidth = 1.0f,
      strokeLineCap = StrokeCap.Butt,
      strokeLineJoin = StrokeJoin.Bevel,
      strokeLineMiter = 1.0f,
      pathFillType = DefaultFillType,
    ) {
        // Traced in absolute viewport units, the path starts at (20,11), runs left to x 7.83 and
        // up to the upper edge of the head at (12,4). It then goes down to the tip at (4,12), on
        // to (12,20) and back in to (7.83,13). Finally it runs right to (20,13) and up to close at
        // (20,11), which makes a shaft two units thick.
        moveToRelative(20f, 11f)
        horizontalLineTo(7.83f)
        lineToRelative(5.59f, -5.59f)
        lineTo(12f, 4f)
        lineToRelative(-8f, 8f)
        lineToRelative(8f, 8f)
        lineToRelative(1.41f, -1.41f)
        lineTo(7.83f, 13f)
        horizontalLineTo(20f)
        verticalLineToRelative(-2f)
        close()
      }.build().also { _arrowBack = it }
  }
