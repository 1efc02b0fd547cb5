/*
 * A container declaration with a KotlinType plus const and var flags.
 */
package app.model.utils;

public interface FieldDescriptor extends ContainerDescriptor {
    KotlinType getType();

    boolean isConst();

    boolean isVar();
}
