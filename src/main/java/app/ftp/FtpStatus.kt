package app.ftp

// Progress entries carry a status code ("S", "C", "N", "F") first and a folder path second.
val Pair<String, String>.ftpStatus: String
    get() = first

/**
 * Folder path the status refers to; empty for the overall "F" failure.
 */
val Pair<String, String>.path: String
    get() = second
