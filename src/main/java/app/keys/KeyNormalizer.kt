package app.keys

/**
 * Tariff keys as the app compares them: the box marks debug ("named") entries of its provider
 * list with a "_named" suffix (the mapper keeps that fact in its own flag), the key itself is the
 * same tariff's.
 */
object KeyNormalizer {
    private const val NAMED_SUFFIX = "_named"

    fun normalize(key: String): String = key.removeSuffix(NAMED_SUFFIX)
}
