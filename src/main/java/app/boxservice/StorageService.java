/*
 * Adapts StorageFtpApi onto two SOAP services. FTP server settings and status go to the FTP
 * service. File-link listing, lookup, creation, update and deletion go to the file-link service.
 * Every method is a single forwarding call with arguments passed through unchanged, so checking
 * link ids, counts and day values is left to those services.
 */
package app.boxservice;

import app.api.StorageFtpApi;

import de.zalriza.efa.api.models.storage.FileLink;
import de.zalriza.efa.api.models.storage.FtpInfo;
import de.zalriza.efa.api.models.storage.FtpWanInfo;

import java.util.List;

import app.network.soap.FileLinkService;
import app.network.soap.FtpService;

import app.preconditions.Preconditions;

public class StorageService implements StorageFtpApi {
    private final FtpService storage;

    private final FileLinkService fileLinks;

    /**
     * Both services are required and are null-checked with their parameter names as messages.
     */
    public StorageService(final FtpService storageTr064,
                          final FileLinkService fileLinksTr064) {
        Preconditions.checkNotNull(storageTr064, "storageTr064");
        Preconditions.checkNotNull(fileLinksTr064, "fileLinksTr064");

        this.storage = storageTr064;
        this.fileLinks = fileLinksTr064;
    }

    @Override
    public FtpWanInfo getFtpWanInfo() {
        return this.storage.getFtpWanInfo();
    }

    @Override
    public List<FileLink> getFileLinks() {
        return this.fileLinks.listFileLinks();
    }

    @Override
    public FileLink getFileLink(final String linkId) {
        return this.fileLinks.getFileLink(linkId);
    }

    /**
     * Reports the FTP service's checkFtpWanSupport result.
     */
    @Override
    public boolean isServerEnabled() {
        return this.storage.checkFtpWanSupport();
    }

    @Override
    public void deleteFileLink(final String linkId) {
        this.fileLinks.deleteFileLink(linkId);
    }

    @Override
    public void setFtpOptions(final boolean enabled, final boolean wanAccessEnabled) {
        this.storage.setFtpServerWanConfig(enabled, wanAccessEnabled);
    }

    @Override
    public FtpInfo getFtpInfo() {
        return this.storage.getFtpInfo();
    }

    /**
     * Returns the string produced by addFileLink. Arguments keep their order: path, maximum access
     * count, validity in days.
     */
    @Override
    public String createFileLink(final String path, final int maxAccessCount, final int validityInDays) {
        return this.fileLinks.addFileLink(path, maxAccessCount, validityInDays);
    }

    /**
     * Here the validity time comes before the maximum access count, the reverse of
     * createFileLink's order, so callers must not swap them.
     */
    @Override
    public void updateFileLink(final String nasLinkId, final int linkValidityTime, final int maxLinkAccessCount) {
        this.fileLinks.setFileLink(nasLinkId, linkValidityTime, maxLinkAccessCount);
    }

    @Override
    public void setFtpEnabled(final boolean enabled) {
        this.storage.setFtpServerEnabled(enabled);
    }

    /**
     * Answered by the file-link service's availability check, not by the FTP service.
     */
    @Override
    public boolean isWanAccessEnabled() {
        return this.fileLinks.isFileLinkServiceAvailable();
    }
}
