/*
 * Keeps an FtpClient and a Scope and, each time call() runs, returns FtpClient.openScope called
 * with the client first and the scope second.
 */
package app.reflect.adapters;

import functions.Action2;

import scopes.Scope;

class FtpClientOpenScopeAction implements Action2 {
    private final FtpClient ftpClient;
    private final Scope scope;

    public FtpClientOpenScopeAction(FtpClient ftpClient, Scope scope) {
        this.ftpClient = ftpClient;
        this.scope = scope;
    }

    @Override
    public final Object call() {
        return FtpClient.openScope(this.ftpClient, this.scope);
    }
}
