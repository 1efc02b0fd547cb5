/*
 * Declares the box's configuration queries and actions: reachability, users, subnet mask, and
 * firmware and update info. It also starts an update, reports its progress as an int, and writes
 * support data into a stream the caller supplies.
 */
package app.api;

import de.zalriza.efa.api.exceptions.FeatureUnavailableException;
import de.zalriza.efa.api.models.boxconfig.AnonymousLoginResponse;
import de.zalriza.efa.api.models.boxconfig.CreateUrlSidResponse;
import de.zalriza.efa.api.models.boxconfig.DoUpdateResponse;
import de.zalriza.efa.api.models.boxconfig.FirmwareInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetSubnetMaskResponse;
import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetUpdateInfoResponse;
import de.zalriza.efa.api.models.boxconfig.GetUserListResponse;

import java.io.OutputStream;
import java.util.List;

public interface BoxConfigApi {

    GetSupportDataInfoResponse getSupportDataInfo();

    boolean isBoxReachable();

    GetUserListResponse getUserList();

    DoUpdateResponse runUpdate();

    GetSubnetMaskResponse getSubnetMask();

    boolean isModeSupported (GetSupportDataInfoResponse.Mode mode);

    CreateUrlSidResponse createUrlSid();

    void writeSupportData (OutputStream outputStream);

    AnonymousLoginResponse getAnonymousLogin();

    FirmwareInfoResponse getFirmwareInfo();

    int getUpdateProgress();

    GetUpdateInfoResponse getUpdateInfo();

    List<String> getFeatureList();

    /**
     * The only method here that declares the checked FeatureUnavailableException, so every caller
     * has to catch or rethrow it.
     */
    boolean isFeatureEnabled() throws FeatureUnavailableException;
}
