/*
 * Lays out a group of buttons, passed in as composable content, as a row or a column, drawn over a
 * faded and mostly opaque background band. FdsButtonGroup draws the band and the vertical spacing,
 * then picks the horizontal or the vertical composable from the group type. Each of those turns
 * theme spacings from dp into pixels with the current density and remembers a MeasurePolicy keyed
 * on the type and those pixel values. It hands that policy to Layout. Each measure function sizes
 * the children and reports the group's size, then calls a matching PlacementScope function that
 * places the children using the same padding and gap values.
 */
package buttongroup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import ui.theme.ThemeAccessor

/** Rendert eine Button-Gruppe entsprechend des gewählten [buttonGroupType]. */
@Composable
public fun FdsButtonGroup(
    buttonGroupType: FdsButtonGroupType,
    modifier: Modifier = Modifier,
    backGroundColor: Color = ThemeAccessor.colors.background,
    content: @Composable () -> Unit,
) {
    // The gradient runs from transparent at the top to the background color at 35 px, half of endY
    // 70, under a fill of the same color at 90 percent alpha, so whatever lies behind shows
    // faintly through the top edge. The caller's modifier is chained after these, so it acts on
    // the full-width band rather than replacing it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .gradientBackground(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        0.5f to backGroundColor,
                        endY = 70f,
                    ),
                )
                .background(backGroundColor.copy(alpha = 0.9f))
                .then(modifier),
    ) {
        // The top gap uses the side padding, while the bottom gap uses the edge padding.
        Spacer(Modifier.height(ThemeAccessor.spacings.sidePadding))

        // Density is read once here and passed down so the nested groups can turn dp spacings into
        // pixels.
        val density = LocalDensity.current

        when (buttonGroupType) {
            is FdsButtonGroupType.Horizontal ->
                HorizontalButtonGroup(
                    buttonGroupType = buttonGroupType,
                    density = density,
                    content = content,
                )
            is FdsButtonGroupType.Vertical ->
                VerticalButtonGroup(
                    buttonGroupType = buttonGroupType,
                    density = density,
                    content = content,
                )
        }

        Spacer(Modifier.height(ThemeAccessor.spacings.edgePadding))
    }
}

@Composable
private fun HorizontalButtonGroup(
    buttonGroupType: FdsButtonGroupType,
    density: Density,
    content: @Composable () -> Unit,
) {
    // These pixel values are floats and are truncated with toInt when handed to the measure
    // functions, so a 7.875 px gap becomes 7.
    val gap = with(density) { ThemeAccessor.spacings.horizontalGap.toPx() }
    val sidePadding = with(density) { ThemeAccessor.spacings.sidePadding.toPx() }
    val edgePadding = with(density) { ThemeAccessor.spacings.edgePadding.toPx() }
    // Keying remember on the pixel values as well as the type rebuilds the policy when the density
    // or the theme spacings change, not only when the arrangement does.
    val measurePolicy = remember(buttonGroupType, sidePadding, gap, edgePadding) {
        MeasurePolicy { measurables, constraints ->
            when (buttonGroupType as FdsButtonGroupType.Horizontal) {
                // Equal uses the side padding on both ends.
                FdsButtonGroupType.Horizontal.Arrangement.Equal ->
                    measureEqualWidthRow(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = sidePadding.toInt(),
                        spacing = gap.toInt(),
                    )
                // Packed and Spread variants run the same measure function and differ only in
                // padding: edge padding for Packed, side padding for Spread.
                FdsButtonGroupType.Horizontal.Arrangement.RightAligned.Packed ->
                    measureRightAlignedRow(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = edgePadding.toInt(),
                        spacing = gap.toInt(),
                    )
                FdsButtonGroupType.Horizontal.Arrangement.RightAligned.Spread ->
                    measureRightAlignedRow(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = sidePadding.toInt(),
                        spacing = gap.toInt(),
                    )
                FdsButtonGroupType.Horizontal.Arrangement.Fill.Packed ->
                    measureFillRow(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = edgePadding.toInt(),
                        spacing = gap.toInt(),
                    )
                FdsButtonGroupType.Horizontal.Arrangement.Fill.Spread ->
                    measureFillRow(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = sidePadding.toInt(),
                        spacing = gap.toInt(),
                    )
            }
        }
    }

    Layout(content = content, measurePolicy = measurePolicy)
}

@Composable
private fun VerticalButtonGroup(
    buttonGroupType: FdsButtonGroupType,
    density: Density,
    content: @Composable () -> Unit,
) {
    val gap = with(density) { ThemeAccessor.spacings.verticalGap.toPx() }
    val sidePadding = with(density) { ThemeAccessor.spacings.sidePadding.toPx() }

    // Only the vertical gap and the side padding are used here, so only they key the remembered
    // policy besides the type.
    val measurePolicy = remember(buttonGroupType, sidePadding, gap) {
        MeasurePolicy { measurables, constraints ->
            when (buttonGroupType as FdsButtonGroupType.Vertical) {
                // Every child spans the full padded width, and the children are stacked top to
                // bottom.
                FdsButtonGroupType.Vertical.Arrangement.Fill ->
                    measureVerticalFill(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = sidePadding.toInt(),
                        spacing = gap.toInt(),
                    )

                FdsButtonGroupType.Vertical.Arrangement.TwoPerRow ->
                    measureTwoPerRowGrid(
                        measureScope = this,
                        measurables = measurables,
                        constraints = constraints,
                        startEndPadding = sidePadding.toInt(),
                        spacing = gap.toInt(),
                    )
            }
        }
    }

    Layout(content = content, measurePolicy = measurePolicy)
}

private fun measureEqualWidthRow(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
    startEndPadding: Int,
    spacing: Int,
): MeasureResult {
    val columns = measurables.size
    // This is the width left after padding on both sides, for example 400 - 2 * 16 = 368 for
    // maxWidth 400 and padding 16.
    val availableWidth = constraints.maxWidth - startEndPadding * 2
    val totalSpacing = spacing * (columns - 1)
    // Integer division drops the remainder. With 368 px, 3 columns and an 8 px gap, each child is
    // (368 - 16) / 3 = 117 px wide, leaving 1 px unused. A single child takes the whole width with
    // no gap subtracted.
    val itemWidth =
        if (columns > 1) {
            ((availableWidth - totalSpacing) / columns).coerceAtLeast(0)
        } else {
            availableWidth
        }

    // Min and max width are both set to itemWidth, which forces every child to the same width.
    // Height constraints pass through unchanged.
    val placeables =
        measurables.map { m ->
            m.measure(constraints.copy(minWidth = itemWidth, maxWidth = itemWidth))
        }

    // The reported height is that of the tallest child, or 0 when there are no children.
    return measureScope.layout(
        width = availableWidth,
        height = placeables.maxOfOrNull { it.height } ?: 0,
        placementBlock = { placeEqualWidthRow(startEndPadding, placeables, itemWidth, columns, spacing) },
    )
}

private fun Placeable.PlacementScope.placeEqualWidthRow(
    horizontalPadding: Int,
    placeables: List<Placeable>,
    itemWidth: Int,
    columns: Int,
    spacing: Int,
) {
    var currentX = horizontalPadding
    placeables.forEachIndexed { index, placeable ->
        placeable.place(currentX, 0)
        // In the example, the children land at x = 16, 141 and 266. The gap is added only between
        // children, never after the last one.
        currentX += itemWidth + if (index < columns - 1) spacing else 0
    }
}

private fun measureRightAlignedRow(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
    startEndPadding: Int,
    spacing: Int,
): MeasureResult {
    val columns = measurables.size
    // Children are measured with the incoming constraints unchanged, so each keeps its own natural
    // width.
    val placeables =
        measurables.map { m ->
            m.measure(constraints)
        }
    val height = placeables.maxOfOrNull { it.height } ?: 0
    val availableWidth = constraints.maxWidth

    // This is the children's total width plus the gaps between them, and it decides how far right
    // the row starts.
    val contentWidth =
        placeables.sumOf { it.width } + spacing * (columns - 1)

    // Unlike the Equal and Fill rows, this reports the full maxWidth as its width, and the padding
    // is applied only during placement.
    return measureScope.layout(
        width = availableWidth,
        height = height,
        placementBlock = {
            placeRightAlignedRow(
                availableWidth = availableWidth,
                contentWidth = contentWidth,
                horizontalPadding = startEndPadding,
                placeables = placeables,
                spacing = spacing,
            )
        },
    )
}

private fun Placeable.PlacementScope.placeRightAlignedRow(
    availableWidth: Int,
    contentWidth: Int,
    horizontalPadding: Int,
    placeables: List<Placeable>,
    spacing: Int,
) {
    // The start x makes the last child end at the padding from the right edge. With maxWidth 400,
    // children 100 and 80 px wide, an 8 px gap and 16 px padding, contentWidth is 188. The first
    // child sits at 196 and the second at 304, ending at 384.
    var currentX = availableWidth - contentWidth - horizontalPadding
    placeables.forEach { placeable ->
        placeable.place(currentX, 0)
        currentX += placeable.width + spacing
    }
}

private fun measureFillRow(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
    startEndPadding: Int,
    spacing: Int,
): MeasureResult {
    val columns = measurables.size
    val availableWidth = constraints.maxWidth - startEndPadding * 2
    // Every child is measured against an equal share of the width left after padding and gaps, so
    // how wide each one becomes within that share is left to the child.
    val itemWidth =
        ((availableWidth - spacing * (columns - 1).coerceAtLeast(0)) / columns.coerceAtLeast(1))
            .coerceAtLeast(0)
    // A minWidth of 0 lets a child be narrower than its share. Placement then packs the children
    // by their actual widths from the left padding, so a row of narrow children does not reach the
    // right edge.
    val placeables = measurables.map { m -> m.measure(constraints.copy(minWidth = 0, maxWidth = itemWidth)) }

    return measureScope.layout(
        width = constraints.maxWidth - startEndPadding * 2,
        height = placeables.maxOfOrNull { it.height } ?: 0,
        placementBlock = { placeFillRow(startEndPadding, placeables, columns, spacing) },
    )
}

private fun Placeable.PlacementScope.placeFillRow(
    horizontalPadding: Int,
    placeables: List<Placeable>,
    columns: Int,
    spacing: Int,
) {
    var currentX = horizontalPadding
    placeables.forEachIndexed { index, placeable ->
        placeable.place(currentX, 0)
        // X advances by the child's measured width, not by its share. For example, children 90 and
        // 120 px wide with an 8 px gap and 16 px padding start at 16 and 114.
        currentX += placeable.width + if (index < columns - 1) spacing else 0
    }
}

private fun measureVerticalFill(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
    startEndPadding: Int,
    spacing: Int,
): MeasureResult {
    val columns = measurables.size
    // Every child gets exactly this width. The positional copy arguments are minWidth, maxWidth,
    // minHeight and maxHeight, so heights keep the incoming bounds.
    val childWidth = constraints.maxWidth - startEndPadding * 2
    val totalSpacing = spacing * (columns - 1)
    val placeables =
        measurables.map { m ->
            m.measure(
                constraints.copy(
                    childWidth,
                    childWidth,
                    constraints.minHeight,
                    constraints.maxHeight,
                ),
            )
        }

    // The height is the children stacked plus one gap between each neighbouring pair, so three 48
    // px buttons with a 12 px gap give 168.
    return measureScope.layout(
        width = childWidth,
        height = placeables.sumOf { it.height } + totalSpacing,
        placementBlock = { placeVertical(placeables, startEndPadding, columns, spacing) },
    )
}

private fun Placeable.PlacementScope.placeVertical(
    placeables: List<Placeable>,
    horizontalPadding: Int,
    columns: Int,
    spacing: Int,
) {
    var y = 0
    placeables.forEachIndexed { index, placeable ->
        placeable.place(horizontalPadding, y)
        // Here columns counts all the children, so no gap is added below the last one.
        y += placeable.height + if (index < columns - 1) spacing else 0
    }
}

private fun measureTwoPerRowGrid(
    measureScope: MeasureScope,
    measurables: List<Measurable>,
    constraints: Constraints,
    startEndPadding: Int,
    spacing: Int,
): MeasureResult {
    val columns = measurables.size

    // chunked(2) groups the children, in order, into pairs, with a one-element last group when the
    // count is odd. Five children give rows of 2, 2 and 1.
    val rows = measurables.chunked(2)

    // This adds one gap between each pair of rows; the same spacing value also separates the two
    // children within a row.
    val seperator = spacing * (rows.size - 1)
    val childWidth = constraints.maxWidth - startEndPadding * 2

    // First pass: measure all items
    val placeables =
        measurables.mapIndexed { index, measurable ->
            if (index == measurables.size - 1 && columns % 2 != 0) {
                // Last item of an odd count - occupy full width
                measurable.measure(constraints.copy(childWidth, childWidth, constraints.minHeight, constraints.maxHeight))
            } else {
                // Regular grid item - half width
                val itemWidth = (childWidth - spacing) / 2
                // Each half is (childWidth - spacing) / 2, so with childWidth 368 and an 8 px gap
                // both children are 180 px and the pair spans 368 px.
                measurable.measure(constraints.copy(minWidth = itemWidth, maxWidth = itemWidth))
            }
        }
    // One height, that of the tallest child in the whole grid, is used for every row. The layout
    // height is that height times the row count plus the row gaps, so 3 rows of 48 px with 8 px
    // gaps give 160.
    val rowHeight =
        placeables.maxOf { it.height }

    return measureScope.layout(
        width = childWidth,
        height = rowHeight * rows.size + seperator,
        placementBlock = {
            placeTwoPerRow(
                rows = rows,
                horizontalPadding = startEndPadding,
                placeables = placeables,
                spacing = spacing,
            )
        },
    )
}

/**
 * The row groups are used only for their sizes, and the matching placeable is taken by a running
 * index. This works because the placeables were produced in the same order as the chunked
 * measurables.
 */
private fun Placeable.PlacementScope.placeTwoPerRow(
    rows: List<List<Measurable>>,
    horizontalPadding: Int,
    placeables: List<Placeable>,
    spacing: Int,
) {
    var y = 0
    var placeableIndex = 0

    rows.forEach { row ->
        val rowHeight = placeables.maxOf { it.height }

        var currentX = horizontalPadding
        row.forEachIndexed { colIndex, _ ->
            val placeable = placeables[placeableIndex]
            placeable.place(currentX, y)
            // Only the first child of a full pair is followed by a gap. With padding 16, children
            // of 180 px and a gap of 8, the pair starts at x 16 and 204.
            currentX += placeable.width +
                if (colIndex == 0 && row.size == 2) {
                    spacing
                } else {
                    0
                }
            placeableIndex++
        }

        // Rows step by the grid-wide tallest height plus the gap, matching the height reported by
        // measureTwoPerRowGrid.
        y += rowHeight + spacing
    }
}
