/*
 * Implements BoxConfigApi as a facade. Each interface method makes exactly one call on one
 * injected collaborator and returns that result unchanged. There is no caching, no retry and no
 * state beyond the final references set in the constructor. Calls go out to the support-data,
 * login, user-access, firmware, network-config, device-info, UPnP and export helpers. All results
 * and exceptions therefore come from those objects.
 */
package app.boxservice;

import app.api.BoxConfigApi;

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

import app.boxinfo.BoxInfoSource;
import app.supportdata.SupportDataExport;
import app.lua.LoginLuaSource;
import app.upnp.UpnpClient;

import app.network.soap.BaseService;
import app.network.soap.FirmwareService;
import app.network.soap.LanSecurityService;
import app.network.soap.SecurityPortService;
import app.network.soap.SubnetMaskService;
import app.network.soap.SupportService;

import app.preconditions.Preconditions;

public class BoxConfigService implements BoxConfigApi {

  private final BoxInfoSource boxInfo;
  private final LoginLuaSource loginLua;
  private final SecurityPortService deviceInfo;
  private final FirmwareService userInterface;
  private final SupportService supportData;
  private final LanSecurityService userAccess;
  private final SubnetMaskService networkConfig;
  private final SupportDataExport supportDataExport;
  private final UpnpClient upnp;
  private final BaseService timeService;

  /**
   * Seven of the ten arguments are null-checked through Preconditions, each using its parameter
   * name as the message. supportData, userAccess and networkConfig are stored as given, so a null
   * there shows up only as a NullPointerException when a method that uses it is called.
   */
  public BoxConfigService(final BoxInfoSource mJasonBoxInfoImpl,
                          final LoginLuaSource loginLua,
                          final SecurityPortService deviceInfoTr064,
                          final FirmwareService userInterfaceTr064,
                          final SupportService supportData,
                          final LanSecurityService userAccess,
                          final SubnetMaskService networkConfig,
                          final UpnpClient telbeviaUpnp,
                          final SupportDataExport supportDataImpl,
                          final BaseService timeTr064) {
    Preconditions.checkNotNull(mJasonBoxInfoImpl, "mJasonBoxInfoImpl");
    Preconditions.checkNotNull(loginLua, "loginLua");
    Preconditions.checkNotNull(deviceInfoTr064, "deviceInfoTr064");
    Preconditions.checkNotNull(userInterfaceTr064, "userInterfaceTr064");
    Preconditions.checkNotNull(telbeviaUpnp, "telbeviaUpnp");
    Preconditions.checkNotNull(supportDataImpl, "supportDataImpl");
    Preconditions.checkNotNull(timeTr064, "timeTr064");
    this.boxInfo = mJasonBoxInfoImpl;
    this.loginLua = loginLua;
    this.deviceInfo = deviceInfoTr064;
    this.userInterface = userInterfaceTr064;
    this.supportData = supportData;
    this.userAccess = userAccess;
    this.networkConfig = networkConfig;
    this.supportDataExport = supportDataImpl;
    this.upnp = telbeviaUpnp;
    this.timeService = timeTr064;
  }

  @Override
  public GetSupportDataInfoResponse getSupportDataInfo() {
    return this.supportData.getSupportDataInfo();
  }

  @Override
  public boolean isBoxReachable() {
    return this.loginLua.isBoxReachable();
  }

  @Override
  public GetUserListResponse getUserList() {

    return this.userAccess.getUserList();
  }

  @Override
  public DoUpdateResponse runUpdate() {
    return this.userInterface.doUpdate();
  }

  @Override
  public GetSubnetMaskResponse getSubnetMask() {
    return this.networkConfig.getSubnetMask();
  }

  /**
   * The answer is whatever supportData.sendSupportData reports for the given mode. Nothing is
   * checked locally, so a null mode is passed on as is.
   */
  @Override
  public boolean isModeSupported(final GetSupportDataInfoResponse.Mode mode) {
    return this.supportData.sendSupportData(mode);
  }

  @Override
  public CreateUrlSidResponse createUrlSid() {
    return this.supportData.getUrlSid();
  }

  /**
   * Writes through supportDataExport, not through the supportData service. The stream is neither
   * flushed nor closed here, so the caller keeps ownership of targetStream.
   */
  @Override
  public void writeSupportData(final OutputStream targetStream) {
    this.supportDataExport.writeSupportData(targetStream);
  }

  @Override
  public AnonymousLoginResponse getAnonymousLogin() {
    return this.userAccess.getAnonymousLogin();
  }

  @Override
  public FirmwareInfoResponse getFirmwareInfo() {
    return this.userInterface.getFirmwareInfo();
  }


  /**
   * The progress value is the int returned by the device-info service's getSecurityPort. It is
   * passed through without scaling or range checks.
   */
  @Override
  public int getUpdateProgress() {
    return this.deviceInfo.getSecurityPort();
  }


  @Override
  public GetUpdateInfoResponse getUpdateInfo() {
    return this.userInterface.getUpdateInfo();
  }

  /**
   * The feature names come straight from the UPnP client. This method neither copies nor filters
   * the list.
   */
  @Override
  public List<String> getFeatureList() {
    return this.upnp.getFeatureList();
  }


  /**
   * Returns the user-access service's isLanConfigSecure result. Nothing else runs here, so any
   * FeatureUnavailableException comes from that call.
   */
  @Override
  public boolean isFeatureEnabled() throws FeatureUnavailableException {
    return this.userAccess.isLanConfigSecure();
  }

}
