package de.zalriza.android.one.pelririo.views

/** How long a loading page expects its job to take; LoadingScreen picks its layout from it. */
enum class DurationLevel {
    SHORT,
    MEDIUM,
    LONG,
}
