/*
 * A Holder that exposes a single annotation as a ClassDescriptor.
 */
package app.model.utils;

public interface AnnotationElement extends Holder {
    ClassDescriptor getAnnotation();
}
