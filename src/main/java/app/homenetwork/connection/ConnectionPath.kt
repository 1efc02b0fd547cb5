/*
 * Pairs a list of points with the StrokePaint used to draw them.
 */
package app.homenetwork.connection

import app.mesh.ui.StrokePaint
import de.zalriza.android.one.homenetwork.view.Vector2f

data class ConnectionPath(val points : List<Vector2f>, val paint : StrokePaint)
