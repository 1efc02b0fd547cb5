package passwords

/**
 * Patterns of a typed password that the login's analytics record (BoxLoginFragment.createUiState):
 * whether it looks like the box's printed default password (a word followed by four digits),
 * like a Wi-Fi key as printed on the box (16 or 20 digits), or like a factory password of the
 * box's setup (four digits).
 */
object PasswordChecks {
    private val defaultPassword = Regex("^[a-z]+\\d{4}$")
    private val wifiKey = Regex("^(\\d{16}|\\d{20})$")
    private val factoryPassword = Regex("^\\d{4}$")

    fun isDefaultPassword(password: String): Boolean = defaultPassword.matches(password)

    fun isSamplePassword(password: String): Boolean = wifiKey.matches(password)

    fun isFactoryPasswordPattern(password: String): Boolean = factoryPassword.matches(password)
}
