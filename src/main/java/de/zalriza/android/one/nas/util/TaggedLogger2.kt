package de.zalriza.android.one.nas.util

import de.zalriza.android.fundamentals.logger.Logger

/**
 * Logging under the implementing class's tag; '#' in a template takes the next path argument,
 * shortened as TaggedLogger does.
 */
interface TaggedLogger2 {
    val tag: String

    fun log(template: String, vararg args: String?) =
        Logger.debug(tag, TaggedLogger.formatTemplate(template, args.map { it ?: "" }.toTypedArray()))

    fun logFormatted(template: String, vararg args: String?) =
        Logger.error(tag, TaggedLogger.formatTemplate(template, args.map { it ?: "" }.toTypedArray()))

    fun logSuppressed(template: String, vararg args: String?) =
        Logger.warn(tag, TaggedLogger.formatTemplate(template, args.map { it ?: "" }.toTypedArray()))
}
