/*
 * Base for named, typed accessors. Subclasses supply getValue, and setValue throws
 * UnsupportedOperationException unless overridden, so properties are read-only by default.
 */
package app.property;

public abstract class Property<T, V> {

    private final String name;

    private final Class<V> valueType;

    public Property(final Class<V> valueType, final String name) {
        this.name = name;
        this.valueType = valueType;
    }

    public abstract V getValue(T instance);

    public String getName() {
        return name;
    }

    public void setValue(T instance, V value) {
        // The message includes the name: a property named width gives "Property width is
        // read-only".
        throw new UnsupportedOperationException("Property " + getName() + " is read-only");
    }

}
