/*
 * Holds a device icon position, an optional mesh icon position and a model name.
 */
package app.homenetwork.connection

import de.zalriza.android.one.homenetwork.view.Vector2 as Vector2i

data class MeshDeviceIcon(val deviceIconPosition : Vector2i, val meshIconPosition : Vector2i?, val modelName : String)
