/*
 * Named, modifiable declaration describing a classifier: its constructors, fields, methods, nested
 * classes, supertypes, outer class, type table, property names and SourceKind, plus data,
 * external, final, functional, suspended and value flags. Supertypes come back as
 * FunctionDescriptor values and nested classes as ValueHolder values.
 */
package app.model.utils;

import java.util.Collection;
import names.FqName;
import names.Name;
import tables.TypeTable;

public interface ClassifierDescriptor extends Named, DeclarationDescriptor, Modifiable {
    Collection<ConstructorDescriptor> getConstructors();

    Collection<FieldDescriptor> getFields();

    SourceKind getKind();

    ClassifierDescriptor getOuterClass();

    FqName getOwnClassId();

    Collection<Name> getPropertyNames();

    Collection<FunctionDescriptor> getSupertypes();

    TypeTable<FunctionDescriptor> getTypeTable();

    boolean isData();

    boolean isExternal();

    boolean isFinal();
    
    Collection<ValueHolder> getNestedClasses();

    boolean isFunctional();

    boolean isSuspended();

    boolean isValue();

    Collection<MethodDescriptor> getMethods();
}
