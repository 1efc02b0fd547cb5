package de.zalriza.android.util.vpn;

import android.os.Binder;

/**
 * The VPN service of the library as an app extends it: the app names the broadcast actions, and
 * the connection itself runs in {@link VpnConnectionService}.
 */
public abstract class BaseVpnService extends VpnConnectionService {

  /** Action of the broadcast that carries a connection error. */
  public abstract String connectionErrorAction();

  /** Action with which the app asks for the current state. */
  public abstract String getStateAction();

  /** Action of the broadcast sent when the device's connectivity changed under the tunnel. */
  public abstract String refreshConnectivityAction();

  /** Action of the broadcast that carries a new state. */
  public abstract String stateChangedAction();

  /** Resource of the app for the library's notification; none when null. */
  public abstract Void customResource();

  @Override
  public String getErrorAction() {
    return connectionErrorAction();
  }

  @Override
  public String getAdditionalAction() {
    return getStateAction();
  }

  @Override
  public String getStopAction() {
    return refreshConnectivityAction();
  }

  @Override
  public String getStateChangedAction() {
    return stateChangedAction();
  }

  @Override
  public Binder createBinder() {
    return new Binder();
  }
}
