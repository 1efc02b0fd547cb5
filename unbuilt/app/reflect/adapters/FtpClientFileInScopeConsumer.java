/*
 * Binds an FtpClient and a Scope; apply casts its argument to Parameter and returns
 * FtpClient.fileInScope called with client, scope and parameter, in that order.
 */
package app.reflect.adapters;

import functions.Consumer;

import parameters.Parameter;
import scopes.Scope;

class FtpClientFileInScopeConsumer implements Consumer {
    private final FtpClient ftpClient;
    private final Scope scope;

    public FtpClientFileInScopeConsumer(FtpClient ftpClient, Scope scope) {
        this.ftpClient = ftpClient;
        this.scope = scope;
    }

    @Override
    public final Object apply(Object obj) {
        return FtpClient.fileInScope(this.ftpClient, this.scope, (Parameter) obj);
    }
}
