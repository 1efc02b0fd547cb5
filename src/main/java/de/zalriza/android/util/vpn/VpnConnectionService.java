/*
 * Runs a VPN connection as an Android VpnService around native code reached through
 * VpnNativeIface. A start intent sets CONNECTING and builds VpnConnData on a background task. On
 * success the native library is loaded and initialised on its own thread. Native callbacks then
 * send the connect command, establish the tunnel, hand its descriptor to native code, and report
 * CONNECTED or a failure. disconnect clears connData, stops the service and stops the native
 * select loop, and the native thread's end sets DISCONNECTED. A connectivity receiver forwards
 * changed local addresses, every state change is broadcast, and subclasses supply the action names
 * and the binder.
 */
package de.zalriza.android.util.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;
import analytics.AnalyticsEvents;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class VpnConnectionService extends VpnService {

  private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
  /**
   * Runs while this class's fields are initialised, before any subclass field is set, so
   * createBinder must not rely on subclass state.
   */
  private final Binder binder = createBinder();
  /**
   * Last local address handed to native code. It is seeded from connData.mLocalIP on a successful
   * connect and replaced by the connectivity receiver.
   */
  private InetAddress externalAddress;
  /**
   * Null whenever no connection is wanted. disconnect clears it, and the receiver, onInitFinished
   * and openTunnel each return early on null.
   */
  VpnConnData connData;
  private ParcelFileDescriptor tunnelDescriptor;
  private ConnectionState state = ConnectionState.DISCONNECTED;
  /**
   * Set once the libraries are loaded and never cleared, so every later disconnect asks the select
   * loop to stop.
   */
  private boolean nativeStarted = false;

  public enum ConnectionState implements Serializable {
    DISCONNECTED, DISCONNECTING, CONNECTING, CONNECTED, RESTARTING
  }

  /**
   * onReceive and runPendingUpdate both lock the receiver itself, so lastRunTime and isPending
   * change under one monitor.
   */
  private class ConnectivityReceiver extends BroadcastReceiver {

    private long lastRunTime = 0L;
    private boolean isPending = false;

    private void runPendingUpdate() {
      synchronized (this) {
        isPending = false;
        sendAddressUpdate();
      }
    }

    private void sendAddressUpdate() {

      // isConnected also covers DISCONNECTING, so an update can still go out during teardown.
      // lastRunTime is stamped even when nothing is sent.
      if (isConnected() && externalAddress != null && connData != null) {
        String cmd = VpnCmdStrings.buildTwoArgCommand(externalAddress.getHostAddress(), connData.name);
        VpnNativeIface.libavmvpn_snd_ctrl_msg(cmd);
        VpnLog.log("onReceive -> VpnNativeIface.libavmvpn_snd_ctrl_msg(cmd) was called with: " + cmd);
      }

      lastRunTime = System.currentTimeMillis();
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
      // Other actions in the registered filter, such as the subclass's additional action, do
      // nothing here.
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && connData != null) {
        broadcastTunnelReset();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
          NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
          VpnLog.log("onReceive -> received connectivity change " + networkInfo);
          if (networkInfo == null) {
            // disconnect clears connData, so the null check below ends the handler.
            disconnect();
          }
        }

        InetAddress oldExternalAddress = externalAddress;
        VpnLog.log("onReceive -> old ext. IP:  " + oldExternalAddress);
        if (connData == null) {
          return;
        }
        // Passing the virtual address excludes it, and getLocalAddress also skips tun interfaces,
        // so the tunnel's own address is not taken as the new external one.
        externalAddress = NetworkAddressUtils.getLocalAddress(
            connData.mLocalVirtualIP);
        VpnLog.log("onReceive -> new ext. IP:  " + externalAddress);

        if (externalAddress == null
            || oldExternalAddress != null && oldExternalAddress.equals(externalAddress)) {
          VpnLog.log("onReceive -> ignore AddressChange, Change already handled or new ip was null");
          return;
        }

        // A queued update reads externalAddress when it runs, so it sends the newest address and
        // nothing more needs queueing.
        if (isPending) {
          return;
        }

        // Throttle address updates to at most one per second
        if (System.currentTimeMillis() < lastRunTime + 1000L) {
          // Example: the last send was at 10.0 s and a change arrives at 10.4 s, so the update is
          // posted for 11.4 s on the looper of the receiving thread.
          new Handler().postDelayed(this::runPendingUpdate, 1000L);
          isPending = true;
        } else {
          sendAddressUpdate();
        }
      }
    }
  }

  /**
   * Collapses every state to two strings, where only CONNECTED yields CONNECTED.
   * broadcastStateChanged calls this only for CONNECTED and DISCONNECTED.
   */
  private void broadcastState(ConnectionState state) {
    Intent intent = new Intent("de.zalriza.android.vpn.CONNECTION_STATE");
    intent.putExtra("state", state == ConnectionState.CONNECTED ? "CONNECTED" : "DISCONNECTED");
    sendBroadcast(intent);
  }

  /**
   * If parsing fails, the previous virtual address stays and only a log line is written.
   */
  private void setVirtualIp(String virtualIP) {
    try {
      connData.mLocalVirtualIP = InetAddress.getByName(virtualIP);
    } catch (UnknownHostException e) {
      VpnLog.log("Unknown Host Exception for virtual ip");
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // The listener is installed before any native call so that callbacks reach this instance.
    VpnNativeIface.setVpnServiceNativeInterface(createNativeCallback());
    IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    intentFilter.addAction(getAdditionalAction());
    // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while system
    // broadcasts such as the connectivity change still arrive.
    registerReceiver(connectivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    VpnLog.log("onDestroy was called");
    unregisterReceiver(connectivityReceiver);
    changeState(ConnectionState.DISCONNECTED);
  }

  @Override
  public void onRevoke() {
    VpnLog.log("onRevoke called: vpn connection closed");
    // Any descriptor still held is closed first, then teardown proceeds as for a normal stop.
    if (tunnelDescriptor != null) {
      try {
        tunnelDescriptor.close();
      } catch (IOException e) {
        VpnLog.log("ERROR -> closing file descriptor: " + Log.getStackTraceString(e));
      }
    }
    tunnelDescriptor = null;
    disconnect();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent arrives when the system restarts the sticky service, and nothing is started
    // then.
    if (intent == null) {
      return START_STICKY;
    }

    String action = intent.getAction();
    VpnLog.log("[onStartCommand] action: " + action + " currentState: " + state.toString());
    if (TextUtils.isEmpty(action)) {
      return START_STICKY;
    }

    switch (action) {
      case "action_start_vpn":
        // A start while CONNECTING or CONNECTED is ignored. Clearing the restart flag makes later
        // broadcasts report a plain start.
        if (state != ConnectionState.CONNECTED && state != ConnectionState.CONNECTING) {
          AppColors.setRestarting(false);
          VpnLog.log("[onStartCommand] State From: " + state.toString() + " to: START VPN");
          connect(intent.getParcelableExtra("vpn_credentials"));
        }
        break;

      case "action_stop_vpn":
        if (state == ConnectionState.CONNECTED || state == ConnectionState.CONNECTING) {
          VpnLog.log("[onStartCommand] State From: " + state + " to: STOP VPN");
          disconnect();
        }
        break;

      case "action_restart_vpn":
        // Restart acts only from CONNECTED. The state goes to RESTARTING, then disconnect moves it
        // to DISCONNECTING, and the restart flag is carried in each state-changed broadcast.
        if (state == ConnectionState.CONNECTED) {
          VpnLog.log("[onStartCommand] State From: " + state + " to: RESTART VPN");
          AppColors.setRestarting(true);
          changeState(ConnectionState.RESTARTING);
          disconnect();
        }
        break;

      default:
        break;
    }
    return START_STICKY;
  }

  private void startNativeThread() {
    // Libraries load on the calling thread, and only init_libavmvpn runs on the new thread.
    VpnNativeIface.loadNativeLibraries();
    nativeStarted = true;
    new Thread(this::initNativeLibrary).start();
  }

  private void connect(VpnCredentials credentials) {
    // CONNECTING is set first so that onSuccess can tell whether a stop or failure came in while
    // the data task ran.
    changeState(ConnectionState.CONNECTING);

    Analytics.logEvent(AnalyticsEvents.Event.VPN_CONNECTION_STARTING);
    new VpnConnDataTask(new ResultCallback<VpnConnData>() {
      @Override
      public void onFailure(Exception exception) {
        VpnLog.log("VPN Service" + exception);
        Analytics.logException(exception);
        disconnect();
      }

      @Override
      public void onSuccess(VpnConnData result) {
        // If disconnect ran in the meantime, the prepared data is dropped and native code is not
        // started.
        if (state != ConnectionState.CONNECTING) {
          VpnLog.log("Connection data ready, but connect is no longer requested");
          return;
        }
        connData = result;
        result.printConData();
        externalAddress = result.mLocalIP;
        startNativeThread();
      }
    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, credentials);
  }

  /**
   * Leaves the state at DISCONNECTING. DISCONNECTED comes later from onNativeThreadFinished,
   * onDestroy or a bad tunnel status.
   */
  private void disconnect() {
    changeState(ConnectionState.DISCONNECTING);
    VpnLog.log("Stopping VPN connection...");

    Analytics.logEvent(AnalyticsEvents.Event.VPN_CONNECTION_STOPPING);
    // Cleared before stopping, so callbacks still in flight find no data and return early.
    connData = null;
    stopSelf();
    if (nativeStarted) {
      VpnNativeIface.stop_csock_select_loop();
    }
  }

  private void broadcastConnectionError(VpnConnectionError error) {
    Intent intent = new Intent(getErrorAction());
    intent.putExtra("avm_vpn_connection_error", error);
    VpnLog.log("[broadcastConnectionError] VPN Broadcasting: " + intent.getAction() + " " + error.getMessage());
    sendBroadcast(intent);
  }

  /**
   * Sent on each connectivity change while connData is set, before the new address is known.
   */
  private void broadcastTunnelReset() {
    sendBroadcast(new Intent(getStopAction()));
  }

  private void broadcastStateChanged(ConnectionState state) {
    Intent intent = new Intent(getStateChangedAction());
    intent.putExtra("avm_vpn_new_state", state);
    intent.putExtra("vpn_restart", AppColors.isRestarting());
    VpnLog.log("[broadcastStateChanged] VPN Broadcasting: " + intent.getAction());
    if (state == ConnectionState.CONNECTED || state == ConnectionState.DISCONNECTED) {
      broadcastState(state);
    }
    sendBroadcast(intent);
  }

  private void changeState(ConnectionState newState) {
    // Skipping an unchanged state keeps repeated disconnects and callbacks from sending duplicate
    // broadcasts.
    if (newState == state) {
      return;
    }
    VpnLog.log("[changeState] New State: " + newState.toString());
    state = newState;
    broadcastStateChanged(newState);
  }

  private VpnNativeIface.Listener createNativeCallback() {
    return new VpnNativeIface.Listener() {
      @Override
      public void onConnected() {
        Analytics.logEvent(AnalyticsEvents.Event.VPN_CONNECTION_CONNECTED);
        changeState(ConnectionState.CONNECTED);
      }

      @Override
      public void onDeleteFailed() {

      }

      @Override
      public void onConnectFailed(String message) {
        broadcastConnectionError(new VpnConnectionError(message, "connection failed"));
        VpnLog.log("onVpnConnectionFailed -> call stopVpnService, Reason: " + message);
        Analytics.logEventWithParam(AnalyticsEvents.Event.VPN_CONNECTION_FAILED, "reason", message);
        disconnect();
      }

      @Override
      public void onDisconnected(String message) {
        VpnLog.log("STATE -> VPN connection disconnected, Reason: " + message);
        Analytics.logEventWithParam(AnalyticsEvents.Event.VPN_CONNECTION_DISCONNECTED, "reason", message);
        disconnect();
      }

      @Override
      public void onProtectSocket(int fd) {
        protect(fd);
      }

      @Override
      public void onInitFinished(int result) {
        // A disconnect before native init finished leaves connData null, so no connect command is
        // sent.
        if (connData == null) {
          VpnLog.log("Native thread init finished, no conn data");
          return;
        }
        VpnLog.log("onInitFinished -> connect command");
        VpnNativeIface.libavmvpn_snd_ctrl_msg(VpnCmdStrings.buildOneArgCommand(connData.name));
      }

      @Override
      public void onTunnelReady(int status, String interfaceName, String localIp, String dns) {
        VpnLog.log("onTunnelReady (isConnected: " + isConnected() + ")");
        Analytics.logEventWithParam(AnalyticsEvents.Event.VPN_CONNECTION_TUNNEL_READY, "is_connected",
            Boolean.toString(isConnected()));
        // isBadStatus has already called disconnect for a non-zero status, and the state then
        // drops straight to DISCONNECTED.
        if (isBadStatus(status)) {
          changeState(ConnectionState.DISCONNECTED);
          return;
        } else if (isConnected()) {
          return;
        }

        VpnLog.log("onTunnelReady -> openTunnel");
        tunnelDescriptor = openTunnel(interfaceName, dns, localIp);
        if (tunnelDescriptor == null) {
          disconnect();
        } else {
          // detachFd hands the raw descriptor to native code, so tunnelDescriptor no longer owns
          // it.
          VpnNativeIface.set_tunnel_fd(tunnelDescriptor.detachFd());
        }
      }

      @Override
      public void onLogMessage(String message) {
        VpnLog.log(message);
      }

      @Override
      public void onNativeThreadFinished() {
        VpnLog.log("Native thread finished");
        changeState(ConnectionState.DISCONNECTED);
      }
    };
  }

  public boolean isConnected() {
    // Counting DISCONNECTING as connected lets address updates still go out and makes
    // onTunnelReady ignore reports during teardown.
    return state == ConnectionState.CONNECTED || state == ConnectionState.DISCONNECTING;
  }

  /**
   * Returns null when there is no connection data, the builder cannot be made, establish yields
   * nothing, or any exception is thrown. This includes the RuntimeException that applyPrefixMask
   * throws for an out-of-range prefix.
   */
  public ParcelFileDescriptor openTunnel(String interfaceName, String dns, String localIp) {
    if (connData == null) {
      VpnLog.log("ERROR -> opening vpn tunnel, no conn data");
      return null;
    }
    final VpnService.Builder builder = buildVpnBuilder(interfaceName, dns);
    VpnLog.log("trying to establish the vpn tunnel");
    try {
      return establishTunnel(builder);
    } catch (Exception e) {
      VpnLog.log("ERROR -> opening vpn tunnel: " + Log.getStackTraceString(e));
    }
    return null;
  }

  /**
   * Stores the result in tunnelDescriptor as well as returning it. establish returns null when the
   * app is not prepared for VPN use, which is reported as an ApplicationNotPreparedError
   * broadcast.
   */
  private ParcelFileDescriptor establishTunnel(VpnService.Builder builder) {

    if (builder != null) {
      tunnelDescriptor = builder.establish();
      if (tunnelDescriptor == null) {
        VpnLog.log("ERROR -> FileDescriptor could not be created!");
        broadcastConnectionError(new ApplicationNotPreparedError(
            "FileDescriptor could not be created - Application is not prepared for VPN"));

      } else {
        VpnLog.log("vpn tunnel established: " + tunnelDescriptor);
      }
    } else {
      VpnLog.log("ERROR -> VpnService.Builder delivered null - can not establish vpn connection!");
      tunnelDescriptor = null;
    }
    return tunnelDescriptor;
  }

  /**
   * Runs on the thread from startNativeThread and locks the service. It reads connData at run
   * time, and a result of -1 counts as failure.
   */
  private synchronized void initNativeLibrary() {
    VpnLog.log("init_libavmvpn");

    Analytics.logEvent(AnalyticsEvents.Event.VPN_CONNECTION_INIT_LIBAVMVPN);
    if (VpnNativeIface.init_libavmvpn(this.connData) == -1) {
      VpnLog.log("ERROR -> init_libavmvpn failed");
      Analytics.logEvent(AnalyticsEvents.Event.VPN_CONNECTION_INIT_LIBAVMVPN_FAILURE);
      disconnect();
    }
  }

  private boolean isBadStatus(int status) {
    VpnLog.log("isBadStatus = " + status);
    // Any non-zero status counts as failure and starts a disconnect as a side effect.
    if (status != 0) {
      VpnLog.log("ERROR -> onTunnelReady -> create tunnel failed");
      disconnect();
      return true;
    }
    return false;
  }

  /**
   * Returns null on a missing prefix or on a value the builder or address parsing rejects.
   */
  VpnService.Builder buildVpnBuilder(String interfaceName, String dns) {
    Builder builder = null;

    try {
      builder = new VpnService.Builder();
      builder.setSession(connData.name);

      if (!TextUtils.isEmpty(dns)) {
        builder.addDnsServer(dns);
      } else {
        VpnLog.log("DNS is empty");
      }

      if (!TextUtils.isEmpty(interfaceName)) {
        // The value passed as interfaceName becomes the tunnel address with prefix 32. It is also
        // stored as the virtual address, which the receiver later excludes.
        builder.addAddress(interfaceName, 32);
        setVirtualIp(interfaceName);
      } else {
        VpnLog.log("ERROR -> virtual ip is empty!");
      }

      int prefixLength = connData.p2_remote_id.getPrefixLength();
      String address = connData.p2_remote_id.getAddress();

      VpnLog.log("addRoute address       -> " + address);
      VpnLog.log("addRoute prefixLength  -> " + prefixLength);

      // A prefix length of -1 from the identity means no route can be added, so no tunnel is
      // built.
      if (prefixLength == -1) {
        VpnLog.log("ERROR -> adding route failed");
        return null;
      }

      // addRoute rejects an address with bits set past the prefix, so the host bits are cleared
      // first.
      final InetAddress ipAddress = NetworkAddressUtils.getMaskedAddress(address, prefixLength);
      VpnLog.log("addRoute address masked->" + ipAddress);

      builder.addRoute(ipAddress, prefixLength);
    } catch (IllegalArgumentException | UnknownHostException e) {
      VpnLog.log("ERROR -> " + e.getMessage());
      return null;
    }
    return builder;
  }

  public ConnectionState getState() {
    return state;
  }

  /**
   * Action names supplied by the subclass: error broadcasts, an extra action for the receiver
   * filter, the tunnel-reset broadcast sent on connectivity change, and state-changed broadcasts.
   */
  public abstract String getErrorAction();
  public abstract String getAdditionalAction();
  public abstract String getStopAction();
  public abstract String getStateChangedAction();
  public abstract Binder createBinder();
}
