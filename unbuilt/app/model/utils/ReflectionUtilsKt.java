/*
 * Static check that a KotlinType is a WrappedType with a non-null delegate that is not flexible;
 * any other type, including null, gives false.
 */
package app.model.utils;

public final class ReflectionUtilsKt {
    public static final boolean hasResolvedTarget(final KotlinType kotlinType) {
        final WrappedType wrappedType;
        if (kotlinType instanceof WrappedType) {
            wrappedType = (WrappedType) kotlinType;
        } else {
            wrappedType = null;
        }
        return wrappedType != null && wrappedType.getDelegate() != null && !wrappedType.isFlexible();
    }
}
