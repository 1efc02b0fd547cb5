/*
 * Mutable float 2D vector whose plus and times return new instances. toVector2i rounds each
 * component with ties going to even, so (2.5, -2.4) becomes (2, -2).
 */
package de.zalriza.android.one.homenetwork.view

import kotlin.math.round

data class Vector2f(var x: Float, var y: Float) {

    operator fun plus(other: Vector2f) = Vector2f(
        x + other.x,
        y + other.y
    )

    operator fun times(scalar: Float) = Vector2f(
        x * scalar,
        y * scalar
    )

    fun toVector2i() = Vector2(
        round(x).toInt(), round(y).toInt()
    )

    companion object Vector2fDirections {
        fun zero() = Vector2f(0f, 0f)
        fun right() = Vector2f(1f, 0f)
        fun up() = Vector2f(0f, -1f)
    }
}
