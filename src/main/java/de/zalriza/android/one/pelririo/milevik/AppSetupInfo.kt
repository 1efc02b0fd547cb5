/*
 * Holds two setup flags: whether to set up with a new box and whether to reset app data.
 */
package de.zalriza.android.one.pelririo.milevik

data class AppSetupInfo(val setupAppWithNewBox: Boolean, val resetAppData: Boolean)
