/*
 * Adapts FtpClient.forContainer to Consumer: apply casts its argument to ContainerDescriptor and
 * returns the result; INSTANCE is a shared stateless instance.
 */
package app.reflect.adapters;

import functions.Consumer;

import app.model.utils.ContainerDescriptor;

class FtpClientForContainerConsumer implements Consumer {
    public static final FtpClientForContainerConsumer INSTANCE = new FtpClientForContainerConsumer();

    public FtpClientForContainerConsumer() {
    }

    @Override
    public final Object apply(Object obj) {
        return FtpClient.forContainer((ContainerDescriptor) obj);
    }
}
