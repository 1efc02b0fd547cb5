/*
 * Resolves a Java classifier to a ClassDescriptor in one of three ways. A source class with an id
 * comes from the resolver cache. A nested class is found by resolving its outer class recursively
 * and looking up its name in that class's inner scope. Any other classifier with an id is searched
 * in the first package fragment for its package.
 */
package app.resolve.javaclasses

import app.model.utils.ClassifierDescriptor
import app.model.utils.SourceKind
import cache.JavaResolverCache
import descriptors.ClassDescriptor
import lazyresolve.PackageFragmentProvider
import lookup.LookupLocation

internal class JavaClassDescriptorResolver(
    val packageFragmentProvider: PackageFragmentProvider,
    private val javaResolverCache: JavaResolverCache
) {
	fun resolveClass(javaClass: ClassifierDescriptor): ClassDescriptor? {
        val classId = javaClass.getOwnClassId()
        // A cache miss returns null here, with no fallback to the other lookups.
        if (classId != null && javaClass.getKind() == SourceKind.SOURCE) {
            return javaResolverCache.getSourceClass(classId)
        }

        // nested class: look it up in the scope of its resolved outer class
        val outerClass = javaClass.getOuterClass()
        if (outerClass != null) {
            // The recursion stops at the outermost class; a null at any level makes this return
            // null.
            val outerClassResult = resolveClass(outerClass)

            return outerClassResult
                ?.getInnerScope()
                ?.getClassifier(javaClass.getName(), LookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
        }

        // Without an id or an outer class, there is nothing left to look up.
        if (classId == null) {
            return null
        }

        // Only the first fragment is searched, so a class held in a later fragment is not found.
        return packageFragmentProvider.getPackageFragments(classId.getPackageName())
            .firstOrNull()
            ?.findClass(javaClass)
    }
}
