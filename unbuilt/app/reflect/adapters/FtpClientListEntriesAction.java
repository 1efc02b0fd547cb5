/*
 * Holds an FtpClient and, on each call(), returns the result of FtpClient.listEntries for it.
 */
package app.reflect.adapters;

import functions.Action2;

class FtpClientListEntriesAction implements Action2 {
    private final FtpClient ftpClient;

    public FtpClientListEntriesAction(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object call() {
        return FtpClient.listEntries(this.ftpClient);
    }
}
