package de.zalriza.android.fundamentals.utils

/**
 * Null-safe string checks. A null string counts as empty and as blank; two nulls are equal.
 */
object StringUtils {

    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value == null || value.isEmpty()

    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean = isEmpty(value)

    /** True for null, "" and strings of whitespace only. */
    @JvmStatic
    fun isBlank(value: CharSequence?): Boolean = value == null || value.isBlank()

    @JvmStatic
    fun isEqual(first: String?, second: String?): Boolean = first == second

    @JvmStatic
    fun areEqual(first: String?, second: String?): Boolean = first == second

    @JvmStatic
    fun equals(first: String?, second: String?): Boolean = first == second

    @JvmStatic
    fun equalsSafe(first: String?, second: String?): Boolean = first == second

    @JvmStatic
    fun isSame(first: String?, second: String?): Boolean = first == second

    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?): Boolean = first.equals(second, ignoreCase = true)
}
