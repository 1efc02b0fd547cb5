/*
 * Adapts DescriptorFactory.fromNode to Consumer: apply casts its argument to Node and returns the
 * result; INSTANCE is a shared stateless instance.
 */
package app.reflect.adapters;

import functions.Consumer;

import nodes.Node;

class DescriptorFactoryFromNodeConsumer implements Consumer {
    public static final DescriptorFactoryFromNodeConsumer INSTANCE = new DescriptorFactoryFromNodeConsumer();

    public DescriptorFactoryFromNodeConsumer() {
    }

    @Override
    public final Object apply(Object obj) {
        return DescriptorFactory.fromNode((Node) obj);
    }
}
