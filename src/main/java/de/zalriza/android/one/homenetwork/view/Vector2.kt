/*
 * Mutable integer 2D vector: plus returns a new instance, setPosition changes this one, and the
 * companion returns fresh vectors.
 */
package de.zalriza.android.one.homenetwork.view

data class Vector2(var x: Int, var y: Int) {

    operator fun plus(other: Vector2) = Vector2(
        x + other.x,
        y + other.y
    )

    fun setPosition(newX: Int, newY: Int) {
        x = newX
        y = newY
    }

    companion object Vector2iDirections {
        fun zero() = Vector2(0, 0)
        fun left() = Vector2(-1, 0)
    }
}
