/*
 * Writes one debug log entry for each navigation step change, framed by hash-sign banners, naming
 * the direction and the old and new routes.
 */
package app.setup4

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Helper to write step change information
 */
internal fun logStepChange(
    tag: String,
    previousStep: String,
    nextStep: String,
    navigateForward: Boolean,
    additionalInfo: String?
) {
    Logger.debug(
        tag,
        buildString {
            append(
                "######### StepChange (${if (navigateForward) "forward" else "backward"}) ##########"
            )
            append('\n')
            // The optional extra line sits between the header and the routes; null leaves it out
            // entirely.
            additionalInfo?.let {
                append(it)
                append('\n')
            }
            append("oldRoute: $previousStep")
                .append('\n')
            append("newRoute: $nextStep")
                .append('\n')
            append(
                "################################"
            )
                .append('\n')
        }
    )
}
