/*
 * Maps integer grid cells to the float pixel centre of each cell, shifted by an optional
 * per-column offset. Cell size is gridSize divided by cellCount on each axis. Positions are cached
 * per cell, and setColumnOffset empties that cache before storing a new offset.
 */
package de.zalriza.android.one.homenetwork.view

import android.util.SparseArray

class CellGrid {
    val gridSize = Vector2.zero()

    val cellCount = Vector2(1,1)

    private val columnOffsets = SparseArray<Vector2f>()
    private val positionCache = HashMap<Vector2, Vector2f>()

    private fun getCellOffset(column: Int) = columnOffsets.get(column, Vector2f.zero())

    /**
     * Example: with gridSize 300x200 and cellCount 3x2, each cell is 100x100, so cell (1,0) gives
     * (150, 50) plus column 1's offset.
     */
    fun getCellPosition(cell: Vector2): Vector2f {
        return positionCache.getOrPut(cell) {
            val pos = Vector2f(
                x = (cell.x * cellWidth) + (cellWidth / 2f),
                y = (cell.y * cellHeight) + (cellHeight / 2f),
            )
            val columnOffset = getCellOffset(cell.x)
            pos + columnOffset
        }
    }

    val cellWidth: Float
        get() {
            return gridSize.x.toFloat() / cellCount.x.toFloat()
        }

    val cellHeight: Float
        get() {
            return gridSize.y.toFloat() / cellCount.y.toFloat()
        }

    val rowCount: Int
        get() {
            return cellCount.y
        }

    fun setColumnOffset(column: Int, offset: Vector2f) {
        positionCache.clear()
        columnOffsets.put(column, offset)
    }
}
