package de.zalriza.android.one.nas.util

import java.io.File

object PathUtils {
    @JvmStatic
    fun getFirstSegment(path: String): String {
        // Ignores a trailing separator, so "/a/b/c" and "/a/b/c/" both give "/a/b".
        val idx = path.lastIndexOf(File.separatorChar).let {
            if (it == path.length - 1) {
                path.lastIndexOf(File.separatorChar, it - 1)
            } else it
        }
        // A separator only at index 0 or 1, or none at all, yields the root, so "/a" gives "/".
        return if (idx > 1) path.substring(0, idx) else File.separator
    }

    @JvmStatic
    fun getExtension(path: String): String {
        val idx = path.lastIndexOf('.')
        // Requires the dot after index 0, so ".hidden" has no extension, while "a.tar.gz" gives
        // "gz".
        if (idx > 0)
            return path.substring(idx + 1)
        return ""
    }

    @JvmStatic
    fun stripFirstSegment(path: String): String {
        val idx = path.lastIndexOf(File.separator)
        // Without a separator the input comes back unchanged; "/a/b" gives "b".
        return if (idx >= 0) path.substring(idx + 1) else path
    }

    @JvmStatic
    fun getFirstTwoSegments(path: String?): String? {
        // Find first
        var idx = path?.indexOf(File.separatorChar) ?: -1

        // Find second
        if (idx >= 0) {
            // Cuts before the second separator, so "/mnt/a/x" gives "/mnt". With fewer than two
            // separators the input is returned unchanged, and null stays null.
            idx = path!!.indexOf(File.separatorChar, idx + 1)
        }
        return if (idx >= 0) path!!.substring(0, idx) else path
    }

    @JvmStatic
    fun joinPaths(p1: String?, p2: String?): String {
        // Trims every char up to space, control chars included; null counts as empty.
        val s1: String = p1?.trim { it <= ' ' } ?: ""
        val s2: String = p2?.trim { it <= ' ' } ?: ""
        val delimiter = File.separatorChar

        // The separator is always inserted and doubles are then collapsed, so "a/" and "/b" give
        // "a/b" and two empty parts give "/".
        return collapseSeparators(StringBuilder()
            .append(s1)
            .append(delimiter)
            .append(s2)).toString()
    }

    @JvmStatic
    fun normalizePath(path: String?): String {
        return path?.let { buildPath(it, null) } ?: File.separator
    }


    /**
     * Build a path from the given components.
     * - Makes sure, that the path has a starting /.
     * - If path == null -> return /<name>
     * - If name == null -> return <path> if it already starts with /
     * - If both are null -> return /
     *
     * @param path the base path to concatenate
     * @param name the (file)name to add to path
     * @return String with the concatenated path
     */
    @JvmStatic
    fun buildPath(path: String?, name: String?): String {
        if (path == null)
            return normalizePath(name)

        return StringBuilder(path.trim { it <= ' ' }).apply {
            if (name != null) {
                append(File.separatorChar)
                append(name.trim { it <= ' ' })
            }
            // Checked after appending, so buildPath("a", "b") gives "/a/b".
            if (isEmpty() || this[0] != File.separatorChar)
                insert(0, File.separatorChar)
        }.let {
            collapseSeparators(it).toString()
        }
    }

    @JvmStatic
    fun collapseSeparators(buffer: StringBuilder): StringBuilder {
        val separatorSeries = File.separator + File.separator
        var idx = 0
        while (true) {
            // Resumes at the same index, so a run like "a///b" shrinks one char per pass down to
            // "a/b". The buffer is edited in place and returned.
            idx = buffer.indexOf(separatorSeries, idx)
            if (idx < 0) {
                return buffer
            }
            buffer.deleteCharAt(idx + 1)
        }
    }
}

/**
 * The path's last segment, as PathUtils.stripFirstSegment gives it.
 */
fun String.stripFirstSegment(): String = PathUtils.stripFirstSegment(this)
