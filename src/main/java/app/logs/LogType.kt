/*
 * Log levels, each with the prefix LogEntry writes before the tag.
 */
package app.logs

enum class LogType(val typeString: String) {
    DEBUG("D/"),
    ERROR("E/"),
    INFO("I/"),
    VERBOSE("V/"),
    WARN("W/"),
    WTF("WTF/")
}
