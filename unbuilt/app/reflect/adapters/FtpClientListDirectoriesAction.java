/*
 * Holds an FtpClient and, each time call() runs, returns the result of FtpClient.listDirectories
 * for it.
 */
package app.reflect.adapters;

import functions.Action2;

class FtpClientListDirectoriesAction implements Action2 {
    private final FtpClient ftpClient;

    public FtpClientListDirectoriesAction(FtpClient ftpClient) {
        this.ftpClient = ftpClient;
    }

    @Override
    public final Object call() {
        return FtpClient.listDirectories(this.ftpClient);
    }
}
