/*
 * Captures a DescriptorUtils receiver and runs DescriptorUtils.resolveValue on it each time call()
 * is invoked, returning that result.
 */
package app.reflect.adapters;

import functions.Action2;

class DescriptorResolveValueAction implements Action2 {
    private final DescriptorUtils target;

    public DescriptorResolveValueAction(DescriptorUtils receiver) {
        this.target = receiver;
    }

    @Override
    public final Object call() {
        return DescriptorUtils.resolveValue(this.target);
    }
}
