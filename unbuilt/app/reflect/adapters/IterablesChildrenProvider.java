/*
 * An Iterables.Provider whose provide casts its argument to Fragment and returns
 * DescriptorFactory.childrenOf for it; INSTANCE is a shared stateless instance.
 */
package app.reflect.adapters;

import app.collections.Iterables;

import modules.Fragment;

class IterablesChildrenProvider implements Iterables.Provider {
    public static final IterablesChildrenProvider INSTANCE = new IterablesChildrenProvider();

    public IterablesChildrenProvider() {
    }

    @Override
    public final Iterable provide(Object obj) {
        return DescriptorFactory.childrenOf((Fragment) obj);
    }
}
