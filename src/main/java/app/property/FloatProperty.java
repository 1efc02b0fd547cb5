/*
 * Typed Property for Float values. Its setter routes through the primitive setFloat hook that
 * subclasses implement.
 */
package app.property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(final String name) {
        super(Float.class, name);
    }

    @Override
    public final void setValue(T instance, Float value) {
        // Auto-unboxing value throws NullPointerException when it is null, before setFloat runs.
        setFloat(instance, value);
    }

    public abstract void setFloat(T instance, float value);

}
