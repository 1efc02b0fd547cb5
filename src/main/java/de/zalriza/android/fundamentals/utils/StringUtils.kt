/*
 * Null-tolerant string checks for Kotlin and Java callers. The emptiness checks declare contracts,
 * so after a false result Kotlin treats the argument as non-null; the opt-in at file level is
 * needed for that experimental contracts API. The equality checks use ==, which is null-safe.
 */
@file:OptIn(ExperimentalContracts::class)

package de.zalriza.android.fundamentals.utils

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Null-safe string checks. A null string counts as empty and as blank; two nulls are equal.
 */
object StringUtils {

    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean {
        // Lets a caller write if (!isEmpty(s)) s.length without a further null check.
        contract { returns(false) implies (value != null) }
        return value == null || value.isEmpty()
    }

    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean {
        contract { returns(false) implies (value != null) }
        return value == null || value.isEmpty()
    }

    /** True for null, "" and strings of whitespace only. */
    @JvmStatic
    fun isBlank(value: CharSequence?): Boolean {
        // " \t" gives true here but false from isEmpty, since isBlank also skips whitespace.
        contract { returns(false) implies (value != null) }
        return value == null || value.isBlank()
    }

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

    /**
     * Uses Kotlin's nullable String.equals, so null matches only null, and "Abc" matches "aBC".
     */
    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?): Boolean = first.equals(second, ignoreCase = true)
}
