/*
 * Parses version strings reported by the box into model, major, minor and revision numbers plus
 * release, modified and private-build flags, then compares and formats them. Each companion parser
 * fills a private mutable Builder through parseVersion and parseRevision, then calls build once;
 * parts left at -1 mean unknown. parseVersion reads the dotted numbers and the text after the
 * first '-', while parseRevision reads a leading revision number and optional letters. compareTo
 * orders by major, minor and, when both sides know it, revision, then the modified and private
 * flags; format3 renders the same fields back to text.
 */
package de.zalriza.efa.api.models.boxconfig

import app.preconditions.Preconditions
import java.io.Serializable
import java.util.Locale
import java.util.Objects
import java.util.regex.Pattern

/**
 * A wrapper for Version information received from the Box.
 */
class BoxVersion private constructor(
        private val model: Long,
        private val major: Long,
        private val minor: Long,
        val revision: Long,
        val isRelease: Boolean,
        private val isModified: Boolean,
        private val isPrivateBuild: Boolean
) : Serializable {

    /**
     * Utility to compare versions. The model is not compared. Returns 0 if major and minor match and either
     * revision is unknown. In that case, this method won't decide which version is newer.
     *
     * @param boxVersion The other BoxVersion to compare to.
     * @return -1 if boxVersion > this; 0 if boxVersion == this; 1 if boxVersion < this.
     */
    operator fun compareTo(boxVersion: BoxVersion): Int {
        // The model is never compared, so 113.07.21 and 150.07.21 tie on major and minor and go on
        // to the revision.
        if (this.major < boxVersion.major) {
            return -1
        }
        if (this.major > boxVersion.major) {
            return 1
        }

        if (this.minor < boxVersion.minor) {
            return -1
        }
        if (this.minor > boxVersion.minor) {
            return 1
        }

        // A revision of -1 means unknown; if either side lacks one, equal major and minor give 0,
        // e.g. 7.21-100 against 7.21. So 0 does not imply equals(), which compares revision
        // exactly.
        if (this.revision != -1L && boxVersion.revision != -1L) {
            if (this.revision < boxVersion.revision) {
                return -1
            }
            if (this.revision > boxVersion.revision) {
                return 1
            }

            // With equal revisions a modified build sorts above an unmodified one, then a private
            // build above a non-private one: 7.21-100M against 7.21-100 gives 1.
            if (this.isModified != boxVersion.isModified) {
                return if (this.isModified) 1 else -1
            }
            if (this.isPrivateBuild != boxVersion.isPrivateBuild) {
                return if (this.isPrivateBuild) 1 else -1
            }
        }

        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is BoxVersion) {
            return false
        }

        // isRelease is left out of equality and of hashCode, so a release and a non-release with
        // the same numbers are equal.
        return (model == other.model
                && major == other.major
                && minor == other.minor
                && revision == other.revision
                && isModified == other.isModified
                && isPrivateBuild == other.isPrivateBuild)
    }

    fun format3(includeModel: Boolean, includeRevision: Boolean, includeModified: Boolean): String {
        val builder = StringBuilder()

        // A model of -1 is never printed; minor is always padded to two digits and major only
        // after a model: model 113, major 7, minor 21, revision 100, modified gives
        // 113.07.21-100M, and without the model 7.21-100M.
        val hasModel = includeModel && model != -1L
        if (hasModel) {
            builder.append(model).append('.')
        }

        builder.append(java.lang.String.format(Locale.US, if (hasModel) "%02d.%02d" else "%d.%02d", major, minor))

        // The M suffix needs a known revision, so a modified build without one prints no M.
        if (includeRevision && revision != -1L) {
            builder.append('-')
                   .append(revision)

            if (includeModified && isModified) {
                builder.append("M")
            }
        }

        return builder.toString()
    }

    /**
     * Formats the version for display in the UI.
     */
    val displayString: String
        get() = if (isRelease) format3(includeModel = false, includeRevision = false, includeModified = false)
        else format3(includeModel = false, includeRevision = true, includeModified = true)

    override fun hashCode(): Int {
        return Objects.hash(model, major, minor, revision, isModified, isPrivateBuild)
    }

    override fun toString(): String = format3(includeModel = true, includeRevision = true, includeModified = true)

    private class Builder {
        // -1 marks a part as unknown; every parser starts from these defaults and build() passes
        // them to the constructor unchanged.
        var model = -1L
        var major: Long = -1
        var minor: Long = -1
        var revision: Long = -1
        var isModified: Boolean = false
        var isRelease: Boolean = false
        var isPrivateBuild: Boolean = false

        fun build(): BoxVersion {
            return BoxVersion(model, major, minor, revision, isRelease, isModified, isPrivateBuild)
        }
    }

    companion object {

        private const val serialVersionUID = -8558218426920327752L
        private val VERSION_PATTERN = Pattern.compile("^(\\d+)\\.(\\d+)(\\.(\\d+))?$")
        private val REVISION_PATTERN = Pattern.compile("^(\\d+)([A-Za-z]+)?.*")
        /**
         * Must stay below both patterns: companion properties initialize in order and parse uses
         * them, so placed earlier it would find them still null.
         */
        private val DEFAULT = parse("6.20")

        /**
         * Get a default BoxVersion, which is version 6.20.
         * @return A default BoxVersion instance.
         */
        fun getDefault(): BoxVersion {
            return DEFAULT
        }

        private fun parseRevision(builder: BoxVersion.Builder, revisionString: String) {
            if (revisionString.isNotEmpty()) {
                // A revision not starting with a digit only sets the private-build flag and leaves
                // the revision unknown.
                if (!revisionString.first().isDigit()) {
                    builder.isPrivateBuild = true
                } else {
                    val m = REVISION_PATTERN.matcher(revisionString)
                    if (!m.matches()) {
                        throw IllegalArgumentException("Revision $revisionString") // Does not match revision pattern
                    }

                    // A revision already parsed from the version string wins;
                    // fromVersionAndRevision("7.21-100", "105M") keeps 100 but still takes the M
                    // as modified.
                    if (builder.revision == -1L) {
                        builder.revision = parseNumber(m.group(1))
                    }

                    // Group 2 is the letter run right after the digits, or null; only exactly M or
                    // m counts, so 100M is modified while 100Mx and 100 are not.
                    if (m.groupCount() > 1) {
                        builder.isModified = "M".equals(m.group(2), ignoreCase = true)
                    }
                }
            }
        }

        private fun parseVersion(builder: BoxVersion.Builder, versionRevisionString: String) {
            Preconditions.checkNotNull(versionRevisionString, "version")
            // Only the text before the first '-' must match the dotted pattern and only the second
            // piece is read as a revision; further '-' pieces are ignored.
            val parts = versionRevisionString.split("-")
            val m = VERSION_PATTERN.matcher(parts[0])

            if (!m.matches()) {
                throw IllegalArgumentException("Version ${parts[0]}") // String does not match version pattern
            }

            // Three numbers mean model, major and minor: 113.07.21 gives model 113, major 7, minor
            // 21; two numbers leave the model at -1.
            val hasModel = !m.group(4).isNullOrEmpty() // group(4) is the 3rd version number
            if (hasModel) {
                builder.model = parseNumber(m.group(1))
                builder.major = parseNumber(m.group(2))
                builder.minor = parseNumber(m.group(4))
            } else {
                builder.model = -1
                builder.major = parseNumber(m.group(1))
                builder.minor = parseNumber(m.group(2))
            }

            if (parts.size > 1) {
                parseRevision(builder, parts[1])
            }
        }

        fun parseFcmVersion(fcmVersion: String): BoxVersion {
            val builder = Builder()

            // Any '-' anywhere, including in the details after the comma, marks the version as not
            // a release.
            builder.isRelease = !fcmVersion.contains("-") // no revision means release version
            val parts = fcmVersion.split(",") // split into version and details
            val details: String? = parts.getOrNull(1)

            // limit 2 keeps everything after the first '-' together as revision text, so
            // parseVersion below only sees the dotted numbers.
            val vrParts = parts[0].split("-",ignoreCase = true, limit = 2) // split into version and revision
            parseVersion(builder, vrParts[0])

            // A revision starting with a non-digit marks a private build whose revision stays -1;
            // an empty revision, as in 7.21-, makes first() throw NoSuchElementException.
            builder.isPrivateBuild = vrParts.size > 1 && !vrParts[1].first().isDigit() // if revision doesn't start with a digit, interpret it as private build

            // 7.21-100M,x gives revision 100, modified, non-release; 7.21,100 is a release whose
            // revision 100 comes from the details.
            if (vrParts.size > 1 && !builder.isPrivateBuild) { // parse revision
                parseRevision(builder, vrParts[1])
            } else if (builder.isRelease && details != null) {
                parseRevision(builder, details) // parse details instead of revision
            }

            return builder.build()
        }

        fun fromVersionAndRevision(version: String, revision: String): BoxVersion {
            val builder = Builder()
            // Only the version string decides release status; a revision passed separately does
            // not make it a non-release.
            builder.isRelease = !version.contains("-") // revision info in version string means it's not a release
            parseVersion(builder, version)
            parseRevision(builder, revision)
            return builder.build()
        }

        fun fromParts(major: String, minor: String, patch: String, buildNumber: String, isRelease: Boolean,
                      isModified: Boolean, isPrivateBuild: Boolean): BoxVersion {
            return BoxVersion(major.toLong(), minor.toLong(), patch.toLong(), buildNumber.toLong(),
                    isRelease, isModified, isPrivateBuild)
        }

        /**
         * Unlike the other parsers this leaves isRelease false, so displayString shows the
         * revision whenever one is set.
         */
        fun parse(version: String, revision: String? = null): BoxVersion {
            val builder = Builder()
            parseVersion(builder, version)

            if (revision != null) {
                parseRevision(builder, revision)
            }

            return builder.build()
        }

        /**
         * Digits too large for a Long raise NumberFormatException, rethrown as
         * IllegalArgumentException; require rejects negatives with IllegalArgumentException as
         * well.
         */
        fun parseNumber(input: String): Long {
            try {
                val number = java.lang.Long.parseLong(input)
                require(number >= 0)
                return number
            } catch (e: NumberFormatException) {
                throw IllegalArgumentException("Number $input", e)
            }
        }
    }
}
