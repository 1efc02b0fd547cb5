package de.zalriza.android.branolia.core.domain

object FirmwareVersionUtils {
	/**
	 * Finds all matches of a given pattern in the given input string.
	 *
	 * @param input the input string to search for matches in
	 * @param pattern the pattern to match against the input string
	 * @return an array of all matched substrings
	 */
	private fun findAllMatches(input: String, pattern: String): Array<String> {
		val regex = pattern.toRegex()
		return regex.findAll(input).map { it.value }.toList().toTypedArray()
	}

	/**
	 * Extracts everything after the first dot in the given firmware version string.
	 *
	 * @param firmwareVersion the firmware version string to extract from
	 * @return the substring after the first dot, or an empty string if there is no dot
	 */
	private fun substringAfterFirstDot(firmwareVersion: String): String {
		// An empty string is returned as is. Without a dot the result is "".
		if (firmwareVersion.isNotEmpty()) {
			val firstDotIndex: Int = firmwareVersion.indexOf('.')
			if (firstDotIndex != -1 && firmwareVersion.length > firstDotIndex) {
				return firmwareVersion.substring(firstDotIndex + 1)
			}
			return ""
		}
		return firmwareVersion
	}

	/**
	 * Checks if the given firmware version is at least the specified major and minor version.
	 *
	 * @param firmwareVersion the firmware version string to check
	 * @param major the major version to compare against
	 * @param minor the minor version to compare against
	 * @return true if the firmware version is at least the specified major and minor version, false otherwise
	 */
	@JvmStatic
	fun isVersionAtLeast(firmwareVersion: String, major: Int, minor: Int): Boolean {
		var parsedFirmwareVersion = firmwareVersion

		// special version level string
		if (parsedFirmwareVersion.contains('-'))
			// Drops everything from the first '-', e.g. "7.57-12345" becomes "7.57".
			parsedFirmwareVersion = parsedFirmwareVersion.substringBefore("-")

		// For example: firmwareVersion is 133.07.30
		// A version with only one dot is parsed as it is.
		val format = if (parsedFirmwareVersion.count { it == '.' } == 1) {
			findAllMatches(parsedFirmwareVersion, "\\d+")
		} else {
			val trimmedVersion = substringAfterFirstDot(parsedFirmwareVersion)
			findAllMatches(trimmedVersion, "\\d+")
		}
		// Fewer than two numbers always gives false.
		if (format.size > 1) {
			val boxMajor = format[0].toInt()
			val boxMinor = format[1].toInt()
			// Minor counts only when the majors are equal. For 7.57, (7, 50) is true and (8, 0) is
			// false.
			return boxMajor > major || (boxMajor == major && boxMinor >= minor)
		}
		return false
	}
}
