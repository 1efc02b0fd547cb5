/*
 * Captures a DescriptorUtils receiver and runs DescriptorUtils.loadValue on it each time call() is
 * invoked, returning that result.
 */
package app.reflect.adapters;

import functions.Action2;

class DescriptorLoadValueAction implements Action2 {
    private final DescriptorUtils target;

    public DescriptorLoadValueAction(DescriptorUtils receiver) {
        this.target = receiver;
    }

    @Override
    public final Object call() {
        return DescriptorUtils.loadValue(this.target);
    }
}
