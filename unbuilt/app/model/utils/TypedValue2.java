/*
 * A KotlinType whose getType returns an m_2 value.
 */
package app.model.utils;

public interface TypedValue2 extends KotlinType {
    kotlin.reflect.jvm.internal.impl.builtins.m_2 getType();
}
