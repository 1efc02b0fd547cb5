/*
 * Property for Integer values that makes the setter final and delegates to the primitive setInt
 * hook.
 */
package app.property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

    public IntegerProperty(final String name) {
        super(Integer.class, name);
    }

    @Override
    public final void setValue(T instance, Integer value) {
        // Unboxing here makes a null value throw NullPointerException before setInt is reached.
        value.intValue();
        setInt(instance, value);

    }

    public abstract void setInt(T instance, int value);
}
