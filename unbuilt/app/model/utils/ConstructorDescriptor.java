/*
 * A modifiable container declaration whose parameters come as an ordered list of TypedDescriptor
 * values.
 */
package app.model.utils;

import java.util.List;

public interface ConstructorDescriptor extends ContainerDescriptor, Modifiable {
    List<TypedDescriptor> getParameters();
}
