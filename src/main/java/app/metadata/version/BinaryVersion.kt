package app.metadata.version

/**
 * Represents version of a binary format.
 *
 * Is used to check that the storage can be read (see [isCompatibleWith]).
 * Common format:
 * [0] - file version (revision)
 * [1] - sub-version number
 * [2] - sub-sub-version number
 * ..
 * Special values:
 * x = -1 - undefined version
 */
abstract class BinaryVersion(vararg val numbers: Int) {

    /**
     * Missing components default to -1, the undefined marker. BinaryVersion(1) has minor = patch =
     * -1.
     */
    val major = numbers.getOrNull(0) ?: -1
    val minor = numbers.getOrNull(1) ?: -1
    val patch = numbers.getOrNull(2) ?: -1

    /**
     * Numbers after the third are kept as extraNumbers. More than MAX_LENGTH (1024) numbers throws
     * at construction.
     */
    val extraNumbers = when {
        numbers.size <= 3 -> emptyList()
        numbers.size <= MAX_LENGTH -> numbers.asList().subList(3, numbers.size).toList()
        else -> throw IllegalArgumentException(
                "BinaryVersion with length more than $MAX_LENGTH are not supported. Provided length ${numbers.size}."
        )
    }

    /**
     * Compares major, then minor, then patch; extraNumbers are ignored. 1.4.0 isAtLeast(1, 3, 9)
     * is true.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int) = when {
        this.major > major -> true
        this.major < major -> false
        this.minor > minor -> true
        this.minor < minor -> false
        this.patch >= patch -> true
        else -> false
    }

    @Suppress("unused")
    fun isAtLeast(version: BinaryVersion) = isAtLeast(version.major, version.minor, version.patch)

    @Suppress("unused")
    fun isAtMost(major: Int, minor: Int, patch: Int) = when {
        this.major < major -> true
        this.major > major -> false
        this.minor < minor -> true
        this.minor > minor -> false
        this.patch <= patch -> true
        else -> false
    }

    /**
     * The concrete class must match, so two subclasses holding the same numbers are never equal.
     */
    override fun equals(other: Any?) = other != null && javaClass == other.javaClass &&
            with(other as BinaryVersion) {
                major == this@BinaryVersion.major && minor == this@BinaryVersion.minor &&
                        patch == this@BinaryVersion.patch && extraNumbers == this@BinaryVersion.extraNumbers
            }

    /**
     * Is used to check that the storage can be read using the current reader's version.
     * Version is compatible if it is greater than or equals to the version, which is written to the data stream.
     * Version is incompatible if it lays outside the supported range, or if it's after the current version:
     */
    protected fun isCompatibleWith(ourVersion: BinaryVersion) = if (major == 0) {
        // Versions before 1.0 are considered to be unstable, binaries with such versions are not compatible with anything else.
        ourVersion.major == 0 && minor == ourVersion.minor
    } else {
        // The major version defines the data format, so it must be the same for us to read.
        // The minor version only adds new functionality, so even if it's greater than the current
        // version, reading is still possible.
        // The patch version doesn't affect the data format nor the provided functionality at all.
        major == ourVersion.major && minor <= ourVersion.minor
    }

    /**
     * Because of +=, each step is result * 32 + component. It uses the same fields as equals,
     * which keeps the two consistent.
     */
    override fun hashCode(): Int {
        var result = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extraNumbers.hashCode()
        return result
    }

    /**
     * Output stops at the first -1. (1, 2, -1, 4) prints "1.2", and all-undefined prints
     * "unknown".
     */
    override fun toString(): String =
            numbers.takeWhile { it != -1 }.let { if (it.isEmpty()) "unknown" else it.joinToString(".") }

    companion object BinaryVersionCompanion {
        private const val MAX_LENGTH = 1024
    }
}
