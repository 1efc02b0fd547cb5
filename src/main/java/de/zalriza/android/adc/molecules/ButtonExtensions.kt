package de.zalriza.android.adc.molecules

import android.graphics.drawable.Drawable
import android.view.View

/**
 * Sets [isEnabled][View.setEnabled] to the underlying button view.
 * Uses values in this order: Android then app attribute. In any other case, nothing will be
 * set.
 *
 * @param androidEnabled The (nullable) new state of the enabled property.
 * @param appEnabled The (nullable) new state of the enabled property (from the app attribute).
 */
fun AvmButton.setButtonEnabled(
    androidEnabled: Boolean?,
    appEnabled: Boolean? = null,
) {
    (androidEnabled ?: appEnabled)?.let { resolvedState ->
        buttonView.isEnabled = resolvedState
    }
}

/**
 * Sets the given [icon] to the correct `ImageView` and sets the correct visibilities.
 */
fun setIcon(
    view: AvmButton,
    icon: Drawable?,
    position: AvmButton.IconPosition?,
) {
    // The position is stored first because the branches below read view.iconPosition. A null
    // position keeps the current one.
    view.setPosition(position ?: view.iconPosition)

    val startIcon = view.viewBinding.avmButtonIconStart
    val endIcon = view.viewBinding.avmButtonIconEnd

    // Update visibilities
    if (icon == null) {
        // With no icon, both views are cleared and hidden. The other branches set no visibility.
        startIcon.setImageDrawable(null)
        endIcon.setImageDrawable(null)
        startIcon.visibility = View.GONE
        endIcon.visibility = View.GONE
    } else if (view.iconPosition == AvmButton.IconPosition.START) {
        startIcon.setImageDrawable(icon)
        // The tint is reapplied only when a tint list already exists. An icon whose auto tint was
        // disabled through applyIconTint therefore stays untinted.
        if (startIcon.imageTintList !== null) startIcon.imageTintList = view.tintColor
        endIcon.setImageDrawable(null)
    } else if (view.iconPosition == AvmButton.IconPosition.END) {
        endIcon.setImageDrawable(icon)
        if (endIcon.imageTintList !== null) endIcon.imageTintList = view.tintColor
        startIcon.setImageDrawable(null)
    }
}

/**
 * Sets the progress indicator position and `inProgress` state of the button.
 */
fun setProgressState(
    view: AvmButton,
    inProgress: Boolean?,
    position: AvmButton.ProgressIndicatorPosition?,
) {
    // A null argument keeps the current value.
    view.setProgressIndicatorPosition(position ?: view.progressIndicatorPosition)
    view.setInProgress(inProgress ?: view.isInProgress)
}

/**
 * Applies the correct `icon tint list` to the start and end icons.
 */
fun AvmButton.applyIconTint(isIconAutoTintDisabled: Boolean) {
    // A null tint list leaves the drawable's own colors.
    val tint = if (isIconAutoTintDisabled) null else tintColor
    viewBinding.avmButtonIconStart.imageTintList = tint
    viewBinding.avmButtonIconEnd.imageTintList = tint
}

/**
 * Sets [text] to the underlying button textview.
 */
fun AvmButton.setButtonText(
    androidText: String?,
    appText: String? = null,
) {
    with(viewBinding.avmButtonText) {
        // The Android attribute wins over the app attribute. If both are null, the text is cleared
        // before the style is applied.
        text = androidText ?: appText
        applyTextStyle(this)
    }
}
