/*
 * Holds an FtpClient and, on each call(), returns the result of FtpClient.listFiles for it.
 */
package app.reflect.adapters;

import functions.Action2;

class FtpClientListFilesAction implements Action2 {
    private final FtpClient ftpClient;

    public FtpClientListFilesAction(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object call() {
        return FtpClient.listFiles(this.ftpClient);
    }
}
