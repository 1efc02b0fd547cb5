/*
 * Declares conversions of a value type T from strings, internal names and Kotlin types, to
 * descriptors, and to a default.
 */
package app.types;

public interface TypeCodec<T> {
  T fromString(String str);

  T normalize(T value);

  T fromKotlinType(kotlin.reflect.jvm.internal.impl.builtins.m_2 type);

  String toDescriptor(T t);

  T fromInternalName(String name);

  T createDefault();
}
