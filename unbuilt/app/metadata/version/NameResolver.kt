/*
 * Turns indices into names using a string table and a qualified-name table. splitSegments follows
 * parent links from the given entry until it reaches -1, sorting each short name into package or
 * class segments by kind and noting whether any entry was local. getQualifiedName and isLocal both
 * rebuild that walk on each call.
 */
package app.metadata.version

import java.util.LinkedList
import proto.QualifiedNameTable
import proto.QualifiedNameTable.QualifiedName
import proto.StringTable

class NameResolver(
    private val strings: StringTable,
    private val qualifiedNames: QualifiedNameTable
) : ClassNameResolver {

    override fun getString(index: Int): String {
        return strings.getString(index)
    }

    override fun isLocal(index: Int): Boolean {
        return splitSegments(index).third
    }

    private fun splitSegments(index: Int): Triple<List<String>, List<String>, Boolean> {
        val packageSegments = LinkedList<String>()
        val classSegments = LinkedList<String>()

        var currentIndex = index
        var isLocal = false
        // Each step prepends its segment, so the lists end up ordered from outermost to innermost.
        while (currentIndex != -1) {
            val qualifiedName = qualifiedNames.getQualifiedName(currentIndex)

            val shortName = strings.getString(qualifiedName.shortName)
            when (qualifiedName.kind) {
                QualifiedName.NameKind.PACKAGE -> packageSegments.addFirst(
                    shortName
                )
                QualifiedName.NameKind.CLASS -> classSegments.addFirst(shortName)
                // A local entry adds a class segment and also marks the whole name as local,
                // however deep it sits in the chain.
                QualifiedName.NameKind.LOCAL -> {
                    classSegments.addFirst(shortName)
                    isLocal = true
                }
            }

            currentIndex = qualifiedName.parentQualifiedName
        }

        return Triple(packageSegments, classSegments, isLocal)
    }

    override fun getQualifiedName(index: Int): String {
        val (packages, classList, _) = splitSegments(index)
        val classString = classList.joinToString(".")
        // Packages are joined with "/" and classes with ".". For example, packages a, b and
        // classes Outer, Inner give "a/b/Outer.Inner", and with no package the result is just
        // "Outer.Inner".
        if (packages.isEmpty()) {
            return classString
        } else {
            val packagesString = packages.joinToString("/")
            return "$packagesString/$classString"
        }
    }
}
