/*
 * A container declaration with a KotlinType and a flag for nullable values.
 */
package app.model.utils;

public interface ValueHolder extends ContainerDescriptor {
    KotlinType getType();

    boolean isNullableValue();
}
