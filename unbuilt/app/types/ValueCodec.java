/*
 * Declares per-type operations on values: descriptor and internal names for a TypeName, reading
 * and writing values, transforming one value, and combining a collection into one.
 */
package app.types;

import descriptors.TypeName;
import types.Value;

import java.util.Collection;

public interface ValueCodec<T> {
  String getDescriptorName(TypeName type);

  T readValue(TypeName type);

  Value transform(Value value);

  Value combine(Collection<Value> values);

  void writeValue(Value value, TypeName type);

  String getInternalName(TypeName type);
}
