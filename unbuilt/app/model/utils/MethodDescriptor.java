/*
 * A modifiable container declaration for a method, with a dispatch Holder, typed parameters, a
 * return KotlinType and a suspend flag.
 */
package app.model.utils;

import java.util.List;

public interface MethodDescriptor extends ContainerDescriptor, Modifiable {
    Holder getDispatch();

    List<TypedDescriptor> getParameters();

    KotlinType getReturnType();

    boolean isSuspend();
}
