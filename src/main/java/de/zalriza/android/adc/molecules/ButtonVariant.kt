/*
 * Seven button variants, adding destructive and no-padding tertiary cases beyond ButtonType.
 */
package de.zalriza.android.adc.molecules

import annotations.AnnotationMarker

@AnnotationMarker
enum class ButtonVariant {
    PRIMARY,
    GRADIENT,
    SECONDARY,
    TERTIARY,
    TERTIARY_DESTRUCTIVE,
    PRIMARY_DESTRUCTIVE,
    TERTIARY_NO_PADDING
}
