/*
 * Keeps a Scope and an FtpClient and runs FtpClient.connectScope, with the scope first, each time
 * call() is invoked, returning its result.
 */
package app.reflect.adapters;

import functions.Action2;

import scopes.Scope;

class FtpClientConnectScopeAction implements Action2 {
    private final FtpClient ftpClient;
    private final Scope scope;

    public FtpClientConnectScopeAction(Scope scope, FtpClient ftpClient) {
        this.scope = scope;
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object call() {
        return FtpClient.connectScope(this.scope, this.ftpClient);
    }
}
