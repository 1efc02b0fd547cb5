package text.regex

/**
 * Überprüft, ob die übergebene Zeichenfolgen Whitespace Zeichen enthält.
 * Whitespace ist jedes Zeichen, das der docs "\s" Beschreibung definiert.
 */
public fun String.containsWhitespace(): Boolean = Regex(".*\\s+").containsMatchIn(this)

/**
 * Überprüft, ob die übergebene Zeichenfolge ein nicht druckbares Zeichen enthält.
 * Als Referenz wurde der Bereich des ASCII-Zeichensatzes ausgewählt.
 */
public fun String.containsNonPrintable(): Boolean {
    // Matches only when the whole string is one or more characters from space through tilde, so an
    // empty string is reported as containing a non-printable character.
    val regex = Regex("^[\\x20-\\x7E]+\$")
    return !regex.containsMatchIn(this)
}

/**
 * Überprüft, ob am Anfang der übergebenen Zeichenfolge "\s" Zeichen gefunden werden, auf die
 * beliebige Zeichen folgen.
 */
public fun String.startsWithWhitespace(): Boolean   {
    val regex = Regex("^\\s+.*")
    return regex.containsMatchIn(this)
}
