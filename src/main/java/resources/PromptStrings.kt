package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object PromptStrings {
    const val negativeButtonText = R.string.biometric_prompt_negative_button
}
