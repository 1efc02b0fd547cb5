package app.setup4

/**
 * Dumps the route name and the given values.
 *
 * The Boolean third of each triple marks a secret:
 *
 * - false = no sensitive information - just dump it
 * - true = secret: hide value behind its hash
 */
internal fun Route.describeRoute(vararg params: Triple<String, String, Boolean>): String {
    // Uses the runtime subclass name, not the route string.
    var txt = "${this::class.java.simpleName} \n"
    // Secret entries print as "key=" without a space, plain ones as "key= value".
    params.forEach { wannaBeSecret: Triple<String, String, Boolean> ->
        txt += if (wannaBeSecret.third) wannaBeSecret.first + "=" + wannaBeSecret.second.hashSecret() + " \n"
        else wannaBeSecret.first + "= " + wannaBeSecret.second + " \n"
    }

    return txt
}

/**
 * The raw value never appears in the output; null gives "SECRET hash 0".
 */
internal fun String?.hashSecret() = "SECRET hash " + (this?.hashCode() ?: 0)
