package de.zalriza.android.one.pelririo.modules.galmerex

/**
 * Validates a MIC number by two Luhn style checksums.
 */
object MicValidator {

  /**
   * Returns true when the provided input is a valid MIC number:
   * - exactly 20 characters, at least one of them a digit
   * - checksum of odd-position digits % 10 == 0
   * - checksum of even-position digits % 10 == 0
   */
  fun isValid(
    input: String
  ): Boolean {
    return isValidMic(input)
  }

  /**
   * Split the code into two lists of digits - one for odd positions (1-based,
   * positions 1,3,5,...) and one for even positions (2,4,6,...).
   */
  private fun splitDigitsByParity(code: String): Pair<List<Int>, List<Int>> {
    val odd = mutableListOf<Int>()
    val even = mutableListOf<Int>()
    // Positions count every character, so a non-digit is skipped but still shifts the parity of
    // the digits after it.
    code.forEachIndexed { index, ch ->
      val d = ch.digitToIntOrNull()
      if (d != null) {
        if ((index + 1) % 2 == 0) even.add(d) else odd.add(d)
      }
    }
    return odd to even
  }

  /**
   * Calculate the Luhn checksum for the provided digit list.
   */
  private fun luhnChecksum(numberSequence: List<Int>): Int {
    // Each list gets its own Luhn pass and restarts at position 1. For example, [5, 3] gives (10 −
    // 9) + 3 = 4.
    val doubled = numberSequence.mapIndexed { index, number ->
      // positions are 1-based
      val position = index + 1
      if (position % 2 == 0) {
        // even position → keep the digit as-is
        number
      } else {
        // odd position → double and reduce if >= 10
        val dbl = number * 2
        // Subtracting 9 adds the two digits of the doubled value, so 7 doubles to 14 and becomes
        // 5.
        if (dbl >= 10) dbl - 9 else dbl
      }
    }
    return doubled.sum()
  }

  private fun isValidMic(mic: String): Boolean {
    // The length counts all characters, not only digits.
    if (mic.length != 20) return false

    if (!mic.any { it.isDigit() }) return false

    val (oddDigits, evenDigits) = splitDigitsByParity(mic)

    val checksumOdd = luhnChecksum(oddDigits)
    val checksumEven = luhnChecksum(evenDigits)

    return checksumOdd % 10 == 0 && checksumEven % 10 == 0
  }
}
