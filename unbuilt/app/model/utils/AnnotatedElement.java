/*
 * Describes an element whose annotations can be listed, looked up by FqName, or checked for
 * presence.
 */
package app.model.utils;

import java.util.Collection;
import names.FqName;

public interface AnnotatedElement extends Annotated {
    ClassDescriptor findAnnotation(FqName name);

    Collection<ClassDescriptor> getAnnotations();

    boolean isAnnotated();
}
