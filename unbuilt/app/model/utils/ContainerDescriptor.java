/*
 * An annotated, scoped declaration that can report the ClassifierDescriptor containing it.
 */
package app.model.utils;

public interface ContainerDescriptor extends AnnotatedElement, DeclarationDescriptor, Scoped {
    ClassifierDescriptor getContainingClass();
}
