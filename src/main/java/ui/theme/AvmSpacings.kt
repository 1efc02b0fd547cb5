/*
 * Wraps one S4AvmSpacing scale and exposes its steps under many names. Every property is a getter
 * that reads one scale field on each access, so all values come from the scale passed to the
 * constructor. All names grouped under one size comment return the same field. Moving a name to
 * another group changes the spacing every caller of that name gets, and nothing else in this class
 * keeps two names in step.
 */
package ui.theme

import androidx.compose.runtime.Immutable
import theme.S4AvmSpacing

/**
 * The spacings, paddings and sizes of the one app theme, read off the S4 spacing scale
 * (theme.S4AvmSpacing). Screens name a step by size (small, m, L, ...) or by what it spaces
 * (screenPadding, sectionSpacing, ...); each name is one step of the scale.
 */
@Immutable
class AvmSpacings(val scale: S4AvmSpacing) {
    // 0dp
    val none get() = scale.s4_spacing_zero
    /**
     * none and zero give a step of no size, which keeps an explicit zero on the theme scale.
     */
    val zero get() = scale.s4_spacing_zero

    // 4dp
    val tiny get() = scale.s4_spacing_XXS
    /**
     * Every name down to textVerticalPadding reads XXS. spacing1 to spacing4 count up the XXS, XS,
     * S and M steps in order.
     */
    val xxSmall get() = scale.s4_spacing_XXS
    val extraSmall get() = scale.s4_spacing_XXS
    val xs get() = scale.s4_spacing_XXS
    val xsmall get() = scale.s4_spacing_XXS
    val spacingXs get() = scale.s4_spacing_XXS
    val spacing1 get() = scale.s4_spacing_XXS
    val textVertical get() = scale.s4_spacing_XXS
    val textVerticalPadding get() = scale.s4_spacing_XXS

    // 8dp
    val small get() = scale.s4_spacing_XS
    val s get() = scale.s4_spacing_XS
    @get:JvmName("getSUpper")
    val S get() = scale.s4_spacing_XS
    val s8 get() = scale.s4_spacing_XS
    val spacingS get() = scale.s4_spacing_XS
    val sSmall get() = scale.s4_spacing_XS
    val spacing2 get() = scale.s4_spacing_XS
    val narrow get() = scale.s4_spacing_XS
    val compact get() = scale.s4_spacing_XS
    val inner get() = scale.s4_spacing_XS
    /**
     * textTop and textBottom read the same step, so a text block gets equal top and bottom padding
     * (8dp).
     */
    val textTop get() = scale.s4_spacing_XS
    val textBottom get() = scale.s4_spacing_XS
    val textPadding get() = scale.s4_spacing_XS
    val textTopPadding get() = scale.s4_spacing_XS
    val textSpacing get() = scale.s4_spacing_XS
    val iconSpacing get() = scale.s4_spacing_XS
    val iconPadding get() = scale.s4_spacing_XS
    val itemPadding get() = scale.s4_spacing_XS
    val element get() = scale.s4_spacing_XS
    val titleSpacing get() = scale.s4_spacing_XS
    val separatorPadding get() = scale.s4_spacing_XS
    val linkSpacing get() = scale.s4_spacing_XS
    /**
     * Headline gaps are spread over three steps: headlineToBody and the subheadline names use XS
     * (8dp), headlineSpacing uses S (12dp), and headlineTopSpacing and headlineBarSpacing use M
     * (16dp).
     */
    val headlineToBody get() = scale.s4_spacing_XS
    val linePadding get() = scale.s4_spacing_XS
    val bodyToSubtitle get() = scale.s4_spacing_XS
    val subheadlineTopSpacing get() = scale.s4_spacing_XS
    val subheadlineBottomSpacing get() = scale.s4_spacing_XS
    val tileVerticalPadding get() = scale.s4_spacing_XS
    val labelTopSpacing get() = scale.s4_spacing_XS
    val fixedInset get() = scale.s4_spacing_XS
    val bulletGap get() = scale.s4_spacing_XS
    val verticalSpacing get() = scale.s4_spacing_XS

    // 12dp
    val smallMedium get() = scale.s4_spacing_S
    /**
     * The button names here give vertical padding of 12dp. buttonPaddingHorizontal reads XL
     * (24dp), so a button is padded twice as wide as it is tall.
     */
    val spacing3 get() = scale.s4_spacing_S
    val itemSpacing get() = scale.s4_spacing_S
    val listSpacing get() = scale.s4_spacing_S
    val listItemSpacing get() = scale.s4_spacing_S
    val gap get() = scale.s4_spacing_S
    val verticalGap get() = scale.s4_spacing_S
    val horizontalGap get() = scale.s4_spacing_S
    val actionsGap get() = scale.s4_spacing_S
    val buttonSpacing get() = scale.s4_spacing_S
    val fieldTopSpacing get() = scale.s4_spacing_S
    val fieldBottomSpacing get() = scale.s4_spacing_S
    val fieldPaddingTop get() = scale.s4_spacing_S
    val fieldTopPadding get() = scale.s4_spacing_S
    val bodyTopSpacing get() = scale.s4_spacing_S
    val bodyBottomSpacing get() = scale.s4_spacing_S
    val hintTop get() = scale.s4_spacing_S
    val hintMargin get() = scale.s4_spacing_S
    val iconTop get() = scale.s4_spacing_S
    val iconStart get() = scale.s4_spacing_S
    val headlineSpacing get() = scale.s4_spacing_S
    /**
     * headerSpacingLight and headerSpacingDark read the same step, so the header gap does not
     * change with the theme. headerSpacing itself reads M.
     */
    val headerSpacingLight get() = scale.s4_spacing_S
    val headerSpacingDark get() = scale.s4_spacing_S
    val buttonPaddingVertical get() = scale.s4_spacing_S
    val buttonPaddingTop get() = scale.s4_spacing_S
    val buttonPaddingBottom get() = scale.s4_spacing_S
    val verticalPadding get() = scale.s4_spacing_S
    val groupSpacing get() = scale.s4_spacing_S
    val leadingGap get() = scale.s4_spacing_S

    // 16dp
    val medium get() = scale.s4_spacing_M
    val m get() = scale.s4_spacing_M
    @get:JvmName("getMUpper")
    val M get() = scale.s4_spacing_M
    val spacingM get() = scale.s4_spacing_M
    val spacingMedium get() = scale.s4_spacing_M
    val spacing4 get() = scale.s4_spacing_M
    val space4x get() = scale.s4_spacing_M
    val spacing get() = scale.s4_spacing_M
    val standard get() = scale.s4_spacing_M
    val default get() = scale.s4_spacing_M
    val defaultPadding get() = scale.s4_spacing_M
    val contentPadding get() = scale.s4_spacing_M
    val imagePadding get() = scale.s4_spacing_M
    val contentSpacing get() = scale.s4_spacing_M
    val contentHorizontal get() = scale.s4_spacing_M
    val horizontal get() = scale.s4_spacing_M
    val horizontalPadding get() = scale.s4_spacing_M
    val horizontalSpacing get() = scale.s4_spacing_M
    val screenHorizontal get() = scale.s4_spacing_M
    val screenPadding get() = scale.s4_spacing_M
    val pagePadding get() = scale.s4_spacing_M
    val pageMargin get() = scale.s4_spacing_M
    val sidePadding get() = scale.s4_spacing_M
    val edgePadding get() = scale.s4_spacing_M
    val outer get() = scale.s4_spacing_M
    val onCanvas get() = scale.s4_spacing_M
    val inset get() = scale.s4_spacing_M
    /**
     * surface and hint here are dp steps and have nothing to do with the AvmColors members of the
     * same names.
     */
    val surface get() = scale.s4_spacing_M
    val hint get() = scale.s4_spacing_M
    val hintHorizontal get() = scale.s4_spacing_M
    val tileHorizontalPadding get() = scale.s4_spacing_M
    /**
     * top, title and cardTop give 16dp, whereas textTop and textTopPadding give 8dp.
     */
    val top get() = scale.s4_spacing_M
    val topGap get() = scale.s4_spacing_M
    val title get() = scale.s4_spacing_M
    val titleVerticalPadding get() = scale.s4_spacing_M
    val headerSpacing get() = scale.s4_spacing_M
    val headlineTopSpacing get() = scale.s4_spacing_M
    val headlineBarSpacing get() = scale.s4_spacing_M
    val cardTop get() = scale.s4_spacing_M
    val inputTop get() = scale.s4_spacing_M
    val buttonTop get() = scale.s4_spacing_M
    val buttonTopPadding get() = scale.s4_spacing_M
    val dropDownTopPadding get() = scale.s4_spacing_M
    val progressBarPadding get() = scale.s4_spacing_M
    val contentIndent get() = scale.s4_spacing_M

    // 24dp
    val large get() = scale.s4_spacing_XL
    val l get() = scale.s4_spacing_XL
    @get:JvmName("getLUpper")
    val L get() = scale.s4_spacing_XL
    val spacingL get() = scale.s4_spacing_XL
    val spacingLarge get() = scale.s4_spacing_XL
    val sBig get() = scale.s4_spacing_XL
    val wide get() = scale.s4_spacing_XL
    val buttonPaddingHorizontal get() = scale.s4_spacing_XL
    /**
     * Every section name gives XL (24dp), twice the 12dp of itemSpacing and listSpacing.
     */
    val section get() = scale.s4_spacing_XL
    val sectionSpacing get() = scale.s4_spacing_XL
    val sectionGap get() = scale.s4_spacing_XL
    val sectionPadding get() = scale.s4_spacing_XL
    val sectionTopPadding get() = scale.s4_spacing_XL
    val pageSpacing get() = scale.s4_spacing_XL
    val screenSpacing get() = scale.s4_spacing_XL
    val illustrationGap get() = scale.s4_spacing_XL
    val actionsTopGap get() = scale.s4_spacing_XL
    val bottomSpacing get() = scale.s4_spacing_XL
    val trailingIndent get() = scale.s4_spacing_XL

    // 32dp and up
    val extraLarge get() = scale.s4_spacing_3XL
    /**
     * xl reads 3XL, not XL, which large already uses. Past this point each name takes its own
     * step: fourXl reads 4XL, xxl 5XL, huge 7XL and sheetTopGap 9XL.
     */
    val xl get() = scale.s4_spacing_3XL
    val xlarge get() = scale.s4_spacing_3XL
    val xLarge get() = scale.s4_spacing_3XL
    val spacingExtraLarge get() = scale.s4_spacing_3XL
    val fourXl get() = scale.s4_spacing_4XL
    val xxl get() = scale.s4_spacing_5XL
    val huge get() = scale.s4_spacing_7XL
    val sheetTopGap get() = scale.s4_spacing_9XL

    // touch targets
    val hitBox get() = scale.s4_recommended_square_hit_box
    /**
     * Both touch-target values come from the scale's hit-box fields, not from any spacing step
     * above.
     */
    val hitBoxIconInset get() = scale.s4_recommended_square_hit_box_icon_inset
}
