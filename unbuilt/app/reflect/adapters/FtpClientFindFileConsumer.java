/*
 * Binds an FtpClient; apply casts its argument to Parameter and returns FtpClient.findFile for
 * that client and parameter.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;

class FtpClientFindFileConsumer implements Consumer {
    private final FtpClient ftpClient;

    public FtpClientFindFileConsumer(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object apply(Object obj) {
        return FtpClient.findFile(this.ftpClient, (Parameter) obj);
    }
}
