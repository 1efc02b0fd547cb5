package lottieresources

import de.zalriza.android.branolia2.R

/**
 * Lottie animations shown as decorations, by name.
 */
object LottieResources {
    /** A state that is not known yet (the internet connection while it is set up or unknown). */
    val decorationsConstantUnknownAsset21 = R.raw.decorations_constant_unknown_asset_21
}
