/*
 * An annotated element with a Name, a KotlinType and a vararg flag.
 */
package app.model.utils;

import names.Name;

public interface TypedDescriptor extends AnnotatedElement {
    Name getName();

    KotlinType getType();

    boolean isVararg();
}
