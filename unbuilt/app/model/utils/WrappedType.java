/*
 * A KotlinType that wraps a delegate KotlinType and has a flexibility flag.
 */
package app.model.utils;

public interface WrappedType extends KotlinType {
    KotlinType getDelegate();

    boolean isFlexible();
}
