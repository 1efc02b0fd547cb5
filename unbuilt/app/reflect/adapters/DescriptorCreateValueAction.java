/*
 * Captures a DescriptorUtils receiver and runs DescriptorUtils.createValue on it each time call()
 * is invoked, returning that result.
 */
package app.reflect.adapters;

import functions.Action2;

class DescriptorCreateValueAction implements Action2 {
    private final DescriptorUtils target;

    public DescriptorCreateValueAction(DescriptorUtils receiver) {
        this.target = receiver;
    }

    @Override
    public final Object call() {
        return DescriptorUtils.createValue(this.target);
    }
}
