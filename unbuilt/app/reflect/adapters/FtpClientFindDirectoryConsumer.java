/*
 * Binds an FtpClient; apply casts its argument to Parameter and returns FtpClient.findDirectory
 * for that client and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class FtpClientFindDirectoryConsumer implements Consumer {
    private final FtpClient ftpClient;

    public FtpClientFindDirectoryConsumer(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object apply(Object obj) {
        return FtpClient.findDirectory(this.ftpClient, (Parameter) obj);
    }
}
