package acmmodel

/**
 * The stored push configuration of one box: the key its messages are encrypted with ([first]) and
 * its sender id ([second]).
 */
class ConfigCredentials(val first: String, val second: String) {
    val key: String
        get() = first
}
