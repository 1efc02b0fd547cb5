/*
 * Adapts DescriptorFactory.fromContainer to Consumer: apply casts its argument to
 * ContainerDescriptor, so other types throw ClassCastException, and returns the factory's result.
 */
package app.reflect.adapters;

import functions.Consumer;

import app.model.utils.ContainerDescriptor;

class DescriptorFactoryFromContainerConsumer implements Consumer {
    /**
     * Stateless shared instance; the constructor is public as well.
     */
    public static final DescriptorFactoryFromContainerConsumer INSTANCE = new DescriptorFactoryFromContainerConsumer();

    public DescriptorFactoryFromContainerConsumer() {
    }

    @Override
    public final Object apply(Object obj) {
        return DescriptorFactory.fromContainer((ContainerDescriptor) obj);
    }
}
