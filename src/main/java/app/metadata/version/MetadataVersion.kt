/*
 * Decides whether metadata with this version can be read for a given language metadata version.
 * isCompatibleWithLanguage first raises that version to a floor chosen by strictSemantics through
 * coerceTo, then accepts only if this version is not greater by major and minor. Versions 1.0 and
 * 0.x are always rejected.
 */
package app.metadata.version

class MetadataVersion(
        versionArray: IntArray,  // becomes `numbers`
        // Selects the stricter compatibility bound in [coerceTo].
        val strictSemantics: Boolean
) : BinaryVersion(*versionArray) {
    constructor(vararg numbers: Int) : this(numbers, false)

    fun isCompatibleWithLanguage(metadataVersionFromLanguageVersion: MetadataVersion): Boolean =
            isAtMostVersion(metadataVersionFromLanguageVersion.coerceTo(strictSemantics))

    private fun isAtMostVersion(other: MetadataVersion): Boolean = when {
        major == 1 && minor == 0 -> false // version 1.0 is never treated as compatible
        major == 0 -> false // can't load pre-1.0 to post-1.0
        else -> !isGreaterThan(other)
    }

    /**
     * Only major and minor are compared, so patch and extra numbers never change the outcome.
     */
    private fun isGreaterThan(other: MetadataVersion): Boolean = when {
        major > other.major -> true
        major < other.major -> false
        else -> minor > other.minor
    }

    /**
     * The floor wins only when it is higher. For example, 1.9 with strict false becomes NEXT_MINOR
     * 2.2.0, 3.0 stays, and 2.1.5 against LATEST_STABLE 2.1.0 keeps 2.1.5.
     */
    fun coerceTo(strict: Boolean): MetadataVersion {
        val other = if (strict) LATEST_STABLE else NEXT_MINOR
        return if (other.isGreaterThan(this)) other else this
    }

    /**
     * Only 1.9 rolls over to 2.0.0; any other version bumps minor and resets patch, so 0.9 becomes
     * 0.10.0.
     */
    fun nextMinor(): MetadataVersion =
            if (major == 1 && minor == 9) {
                MetadataVersion(2, 0, 0)
            } else {
                MetadataVersion(major, minor + 1, 0)
            }

    /**
     * NEXT_MINOR is computed from LATEST_STABLE, so it must stay declared after it, because
     * companion initializers run in order.
     */
    companion object MetadataVersionCompanion {
        @JvmField
        val LATEST_STABLE = MetadataVersion(2, 1, 0)
        @JvmField
        val NEXT_MINOR = LATEST_STABLE.nextMinor()
        @JvmField
        val UNKNOWN = MetadataVersion()
    }
}
