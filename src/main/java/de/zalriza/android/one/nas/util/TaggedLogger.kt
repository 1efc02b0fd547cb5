/*
 * Logs through Logger with templates where each # is replaced by the next argument, rendered as a
 * shortened path. formatTemplate walks the template, and shortenPath replaces each path segment
 * with a compact hash, keeping a leading slash and the file extension. The d and e methods, plus
 * their aliases debug and error, pass the level-specific Logger call into the stored logger
 * function.
 */
package de.zalriza.android.one.nas.util

import de.zalriza.android.fundamentals.logger.Logger
import numbers.toCompactString

object TaggedLogger {
	private var shortenPaths = true

	/**
	 * Holds the formatting step as a function value, so every public log call goes through log and
	 * formatTemplate.
	 */
	private var logger: ((String, String) -> Unit, String, String, Array<out String>) -> Unit = ::log

	private fun log(logger: (String, String) -> Unit, tag: String, template: String, templateArgs: Array<out String>) {
		logger.invoke(tag, formatTemplate(template, templateArgs))
	}

	@JvmStatic
	fun d(tag: String, message: String, vararg templateArgs: String) {
		logger({ t: String, m: String ->  Logger.d(t, m)}, tag, message, templateArgs)
	}

	@JvmStatic
	fun e(tag: String, message: String, vararg templateArgs: String) {
		logger({ t: String, m: String ->  Logger.e(t, m)}, tag, message, templateArgs)
	}

	@JvmStatic
	fun debug(tag: String, message: String, vararg templateArgs: String) = d(tag, message, *templateArgs)

	@JvmStatic
	fun error(tag: String, message: String, vararg templateArgs: String) = e(tag, message, *templateArgs)

	/**
	 * Cuts a leading "/" and replaces each path segment by its hash value,
	 * the last one without its file extension.
	 * Keeps file extension, do file types at hand more easily.
	 */
	private fun shortenPath(n: Int, templateArgs: Array<out String>): String {
		// If there are fewer arguments than placeholders, the placeholder prints as a plain #.
		val path = templateArgs.getOrNull(n) ?: return "#"
		if (!shortenPaths) return path
		val skipRoot = if (path.startsWith('/')) 1 else 0
		val naked = path.substring(skipRoot).split('/')  // split path on slash, don't care about '\'
		val last = naked.size-1
		val lastName = naked[last]
		val delimiterPos = lastName.lastIndexOf('.')
		val root = if (skipRoot != 0) "/" else ""
		// The extension keeps its dot, for example ".txt" from "y.txt"; a name without a dot has
		// no extension.
		val fileExtension = if (delimiterPos > -1) {
			val len = lastName.length-delimiterPos
			lastName.substring(lastName.length-len)
		} else ""

		// shorten the name: trailingRoot + fileName[dotPos..^] -> trailingRoot + fileName.hashCode(val)
		val fileStem = if (fileExtension.isNotEmpty()) {
			lastName.substringBeforeLast(fileExtension)
		} else lastName
		// For "/x/y.txt", naked is ["x","y.txt"] and the stem is "y", so the result is "/" +
		// compact(hash "x") + "/" + compact(hash "y") + ".txt".
		val shortPath = naked
				.mapIndexed { index, p ->  if (index == last) fileStem else p }
				.map(Any::hashCode) // shorten values
				.map(Int::toCompactString)
				.joinToString(separator = "/")
		return root + shortPath + fileExtension
	}

	fun formatTemplate(template: String, args: Array<out String>): String {
		val sb = StringBuffer()
		var start = 0
		var idx = 0
		while (start < template.length) {
			// Each single # takes the next argument index, and ## writes a literal #. For example,
			// "a # ## #" with one argument gives "a <short> # #", because the last placeholder has
			// no argument.
			val pos = template.indexOf('#', start, ignoreCase = true)
			if (pos > -1) {
				sb.append(template.substring(start, pos))
				start = pos + 1
				val char = template.getOrNull(start)
				// A # at the very end has no following character, so it is treated as a
				// placeholder.
				if (char == '#') {
					sb.append(char)
					start = pos + 2
				} else {
					sb.append(shortenPath(idx, args))
					idx++
				}
			} else {
				sb.append(template.substring(start))
				start = template.length
			}
		}
		return sb.toString()
	}

	fun formatTemplateArgs(template: String, vararg args: String): String {
		return formatTemplate(template, args)
	}
}
