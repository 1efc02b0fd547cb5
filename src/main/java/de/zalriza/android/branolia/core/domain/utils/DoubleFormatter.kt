package de.zalriza.android.branolia.core.domain.utils

import java.text.DecimalFormat

object DoubleFormatter {
    /**
     * Uses the default locale's separator and HALF_EVEN rounding: 3.0 gives "3", 2.25 gives "2.2".
     */
    private val decimalFormat = DecimalFormat("#.#")

    @JvmStatic
    fun format2(input: Double): String =
        decimalFormat.format(input) // create string with at most one digit after the decimal point
}
