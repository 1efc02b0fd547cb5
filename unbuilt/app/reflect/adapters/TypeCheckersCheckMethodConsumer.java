/*
 * Binds a TypeCheckers instance; apply casts its argument to MethodDescriptor, so other types
 * throw ClassCastException, and returns TypeCheckers.checkMethod for both.
 */
package app.reflect.adapters;

import functions.Consumer;

import app.model.utils.MethodDescriptor;

class TypeCheckersCheckMethodConsumer implements Consumer {
    private final TypeCheckers typeCheckers;

    public TypeCheckersCheckMethodConsumer(TypeCheckers typeCheckers) {
        this.typeCheckers = typeCheckers;
    }

    @Override
    public final Object apply(Object obj) {
        return TypeCheckers.checkMethod(this.typeCheckers, (MethodDescriptor) obj);
    }
}
