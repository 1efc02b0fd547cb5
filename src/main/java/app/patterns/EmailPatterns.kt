package app.patterns

import android.util.Patterns
import java.util.regex.Pattern

/** The pattern EmailField checks an e-mail address against (the platform's own). */
object EmailPatterns {
    val email: Pattern = Patterns.EMAIL_ADDRESS
}
