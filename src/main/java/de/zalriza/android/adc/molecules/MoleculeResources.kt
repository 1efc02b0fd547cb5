/*
 * Collects resource ids by role into objects (colours, drawables, styles, a layout, styleable
 * arrays with their indexes, dimensions, a font and illustrations), so views refer to these
 * objects rather than to R directly. Each value is an Int id, except the styleable attribute sets,
 * which are IntArrays.
 */
package de.zalriza.android.adc.molecules

import de.zalriza.android.branolia2.R

// The resources of the molecules (AvmButton, badges, dividers, drop-down menu), by their role.

object ButtonColors {
    /**
     * The names give the button role, not the colour: PRIMARY holds the on-primary colour and
     * SECONDARY the primary colour.
     */
    val PRIMARY = R.color.ds_on_primary
    val SECONDARY = R.color.ds_primary
    val DISABLED = R.color.ds_disabled
    val badgeText = R.color.ds_badge_text
    val plainBadgeText = R.color.ds_plain_badge_text
}

object ButtonDrawables {
    val PRIMARY = R.drawable.avm_button_primary
    val SECONDARY = R.drawable.avm_button_secondary
    val TERTIARY = R.drawable.avm_button_tertiary
    val GRADIENT = R.drawable.avm_button_gradient
    val badgeBackground = R.drawable.ds_badge_background
    val up = R.drawable.ds_arrow_up
    val down = R.drawable.ds_arrow_down
}

/**
 * Holds style ids, not dimensions: a theme overlay and a text appearance for each of the four
 * button types.
 */
object ButtonDimensions {
    val PRIMARY_STYLE = R.style.ThemeOverlay_AvmButton_Primary
    val GRADIENT_STYLE = R.style.ThemeOverlay_AvmButton_Gradient
    val SECONDARY_STYLE = R.style.ThemeOverlay_AvmButton_Secondary
    val TERTIARY_STYLE = R.style.ThemeOverlay_AvmButton_Tertiary
    val PRIMARY_TEXT_STYLE = R.style.TextAppearance_AvmButton_Primary
    val GRADIENT_TEXT_STYLE = R.style.TextAppearance_AvmButton_Gradient
    val SECONDARY_TEXT_STYLE = R.style.TextAppearance_AvmButton_Secondary
    val TERTIARY_TEXT_STYLE = R.style.TextAppearance_AvmButton_Tertiary
}

object ButtonLayouts {
    val LAYOUT = R.layout.avm_button
}

/**
 * Each IntArray is the attribute set of a styleable, as obtainStyledAttributes takes it. Each Int
 * beside it is an index into that set and is only valid on the TypedArray read with that set:
 * BUTTON_TYPE to TEXT with BUTTON_ATTRIBUTES, BADGE_STYLE with BADGE_ATTRIBUTES, and SWIPEABLE
 * with VIEW_PAGER_ATTRIBUTES.
 */
object Styleables {
    val BUTTON_ATTRIBUTES: IntArray = R.styleable.AvmButton
    val BUTTON_TYPE = R.styleable.AvmButton_avmButtonType
    val IN_PROGRESS = R.styleable.AvmButton_avmInProgress
    val PROGRESS_POSITION = R.styleable.AvmButton_avmProgressPosition
    val ICON_TINT = R.styleable.AvmButton_avmIconTintDisabled
    val ICON = R.styleable.AvmButton_avmIcon
    val ICON_POSITION = R.styleable.AvmButton_avmIconPosition
    val ENABLED = R.styleable.AvmButton_avmEnabled
    val TEXT = R.styleable.AvmButton_avmText
    val BADGE_ATTRIBUTES: IntArray = R.styleable.BadgeView
    val BADGE_STYLE = R.styleable.BadgeView_avmBadgeStyle
    val VIEW_PAGER_ATTRIBUTES: IntArray = R.styleable.AvmViewPager
    val SWIPEABLE = R.styleable.AvmViewPager_swipeable
}

/**
 * The same pairing applies to the divider: dividerType indexes the TypedArray read with the
 * divider array.
 */
object StyleableIds {
    val divider: IntArray = R.styleable.Divider
    val dividerType = R.styleable.Divider_dividerType
}

object ColorIds {
    val dividerColor = R.color.ds_divider
}

object DimenIds {
    val dividerHeight = R.dimen.ds_divider_height
}

object Dimens {
    val fullWidthStartPadding = R.dimen.ds_list_item_full_width_start_padding
    val noIconIndentStartPadding = R.dimen.ds_list_item_no_icon_indent_start_padding
}

/** The font of the number badges. */
object WizardViewModel {
    val badgeFont = R.font.badge_font
}

object IllustrationResources {
    val plugIn230vAc = R.drawable.illustration_plug_in_socket
    val fritzRepeaterDisconnect = R.drawable.illustration_repeater_disconnected
    val wlanDisabled = R.drawable.illustration_wlan_disabled
}
