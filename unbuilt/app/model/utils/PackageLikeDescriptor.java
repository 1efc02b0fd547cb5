/*
 * An annotated package-like scope with its own FqName, nested PackageLikeDescriptor entries, and a
 * lookup that takes a Consumer over Name and Boolean and returns ClassifierDescriptor values.
 */
package app.model.utils;

import java.util.Collection;
import functions.Consumer;
import names.FqName;
import names.Name;

public interface PackageLikeDescriptor extends AnnotatedElement {
    FqName getPackageClassId();

    Collection<PackageLikeDescriptor> getSubclasses();

    Collection<ClassifierDescriptor> findFunctions(Consumer<? super Name, Boolean> filter);
}
