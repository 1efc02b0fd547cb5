/*
 * Combines several ScopeContributors into one, visiting the inner list in order for every call.
 * The collect methods hand the same result collection to each contributor, so entries appear
 * grouped by contributor order. The name getters concatenate each contributor's list.
 * postProcessProperty threads the property through the contributors as a pipeline. With an empty
 * inner list, the collect calls leave result untouched, the name getters return empty lists, and
 * postProcessProperty returns its input.
 */
package app.resolve.javaclasses

import descriptorimpl.PropertyDescriptor
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.MemberDescriptor
import lazyresolve.ResolverContext
import names.Name

/**
 * [ScopeContributor] that passes every call on to all [inner] contributors in order
 */
internal class CompositeMemberProvider(private val inner: List<ScopeContributor>) : ScopeContributor {
    /**
     * No filtering happens here; any duplicates the contributors add to result stay in it.
     */
    override fun collectFunctions(thisDescriptor: ClassDescriptor, name: Name, result: MutableList<ClassDescriptor>, c: ResolverContext) {
        for (d in inner) {
            d.collectFunctions(thisDescriptor, name, result, c)
        }
    }

    override fun collectNestedClasses(thisDescriptor: ClassDescriptor, result: MutableList<MemberDescriptor>, c: ResolverContext) {
        for (d in inner) {
            d.collectNestedClasses(thisDescriptor, result, c)
        }
    }

    override fun collectProperties(thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<CallableDescriptor>, c: ResolverContext) {
        for (d in inner) {
            d.collectProperties(thisDescriptor, name, result, c)
        }
    }

    /**
     * Nothing is deduplicated: if two contributors both report "foo", the returned list contains
     * "foo" twice.
     */
    override fun getFunctionNames(thisDescriptor: ClassDescriptor, c: ResolverContext): List<Name> {
        val result = mutableListOf<Name>()
        for (d in inner) {
            result.addAll(d.getFunctionNames(thisDescriptor, c))
        }
        return result
    }

    override fun getClassifierNames(thisDescriptor: ClassDescriptor, c: ResolverContext): List<Name> {
        val result = mutableListOf<Name>()
        for (d in inner) {
            result.addAll(d.getClassifierNames(thisDescriptor, c))
        }
        return result
    }

    override fun getPropertyNames(thisDescriptor: ClassDescriptor, c: ResolverContext): List<Name> {
        val result = mutableListOf<Name>()
        for (d in inner) {
            result.addAll(d.getPropertyNames(thisDescriptor, c))
        }
        return result
    }

    override fun collectConstructors(thisDescriptor: ClassDescriptor, name: Name, result: MutableCollection<CallableDescriptor>, c: ResolverContext) {
        for (d in inner) {
            d.collectConstructors(thisDescriptor, name, result, c)
        }
    }

    /**
     * Each contributor receives the previous one's output, so order matters: for inner [a, b] the
     * result is b.postProcessProperty(a.postProcessProperty(p)).
     */
    override fun postProcessProperty(thisDescriptor: ClassDescriptor, propertyDescriptor: PropertyDescriptor, c: ResolverContext): PropertyDescriptor {
        var searchResult = propertyDescriptor
        for (d in inner) {
            searchResult = d.postProcessProperty(thisDescriptor, searchResult, c)
        }
        return searchResult
    }
}
