/*
 * Binds a Module and an FtpClient; apply casts its argument to Parameter and returns
 * FtpClient.fileInModule called with module, client and parameter, in that order.
 */
package app.reflect.adapters;

import functions.Consumer;

import modules.Module;
import parameters.Parameter;

class FtpClientFileInModuleConsumer implements Consumer {
    private final Module module;
    private final FtpClient ftpClient;

    public FtpClientFileInModuleConsumer(Module module, FtpClient ftpClient) {
        this.module = module;
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object apply(Object obj) {
        return FtpClient.fileInModule(this.module, this.ftpClient, (Parameter) obj);
    }
}
