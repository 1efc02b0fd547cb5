/*
 * Runs the device's registration for push messages as a foreground IntentService, driven by one of
 * three command codes that the static starters put into the intent. Registering fetches an FCM
 * token, builds an instance with a random id, stores it and posts it to ARS while the saved state
 * is REGISTERING. A later activation with the relay response sets the state to DONE, stores the
 * response and passes it to the messaging configurator. Update re-sends the current token and app
 * version for a finished registration. State, instance and relay response live in default shared
 * preferences, the last two as encrypted JSON, and the static getters read them for other classes.
 */
package de.zalriza.android.acm.services;

import android.app.IntentService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;

import de.zalriza.android.acm.AcmApplication;
import de.zalriza.android.acm.R;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.android.acm.api.ArsClient;
import de.zalriza.android.acm.model.AcmAppInstance;
import de.zalriza.android.acm.model.RelayResponse;
import de.zalriza.android.acm.model.UpdateRequest;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Handles the registration process for receiving app messages.
 */
public class AppRegisterService extends IntentService {

  /**
   * Aliases for log filtering.
   */
  private static final String LOG_TAG = AppRegisterService.class.getName();

  /**
   * Preference keys: the state is stored as the enum name, while the instance and the relay
   * response are stored as encrypted JSON.
   */
  private static final String REG_STATE_KEY = "app-message-reg-state";
  private static final String RES_KEY = "app-message-reg-res";
  private static final String INST_KEY = "app-message-reg-inst";

  private static final String EXTRA_COMMAND = "de.zalriza.android.acm.extra.COMMAND";
  private static final String EXTRA_RESPONSE = "de.zalriza.android.acm.extra.RESPONSE";

  /**
   * Command codes start at 1 because onHandleIntent reads a missing extra as 0, which has no case.
   */
  private static final int CMD_REGISTER = 1;
  private static final int CMD_UPDATE = 2;
  private static final int CMD_ACTIVATE = 3;

  public AppRegisterService() {
    super(LOG_TAG);
  }

  static void startRegistration(Context context) {
    context.startService(new Intent(context, AppRegisterService.class).putExtra(EXTRA_COMMAND,
        CMD_REGISTER));
  }

  /**
   * Update goes through startForegroundService, which on newer Android requires the service to
   * call startForeground soon after starting; onCreate does that for every command.
   */
  static void startUpdate(Context context) {
    ContextCompat.startForegroundService(context,
        new Intent(context, AppRegisterService.class).putExtra(EXTRA_COMMAND, CMD_UPDATE));
  }

  /**
   * The response travels as a parcelable extra and is read back with getParcelableExtra in
   * onHandleIntent.
   */
  static void startActivation(Context context, RelayResponse response) {
    context.startService(new Intent(context, AppRegisterService.class).putExtra(EXTRA_COMMAND,
        CMD_ACTIVATE).putExtra(EXTRA_RESPONSE, response));
  }

  /**
   * Yields the stored instance id only while the state is REGISTERING, and null in any other state
   * or when no instance is stored.
   */
  static String getPendingInstanceId(Context context) {
    String instanceId = null;

    if (getRegState(context) == RegistrationState.REGISTERING) {
      AcmAppInstance instance = loadInstance(context);
      if (instance != null) {
        instanceId = instance.getInstanceId();
      }
    }

    return instanceId;
  }

  /**
   * Yields the stored response only in DONE state and only if its relay id is non-empty; a stored
   * response with an empty relay id gives null.
   */
  static RelayResponse getActiveRelayResponse(Context context) {
    RelayResponse response = null;

    if (getRegState(context) == RegistrationState.DONE) {
      response = loadRelayResponse(context);

      if (response != null && StringUtils.isEmpty(response.getRelayId())) {
        response = null;
      }
    }

    return response;
  }

  @Override
  public void onCreate() {
    Notification notification = AcmApplication.getConfig().getForegroundNotification();

    // When the config supplies no notification, a blank one is built on the configured channel so
    // that startForeground still gets a notification.
    startForeground(-4879467, notification == null
        ? new NotificationCompat.Builder(getBaseContext(),
            AcmApplication.getConfig().getNotificationChannelId()).build()
        : notification);

    super.onCreate();
  }

  private void notifyConfigurator(RelayResponse response) {
    MessagingConfiguratorService.startConfiguration(this, response);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // A null intent or a missing extra leaves 0, which reaches the default case and throws; the
    // catch below logs it, so no exception leaves the worker thread.
    int command = 0;
    if (intent != null) {
      command = intent.getIntExtra(EXTRA_COMMAND, 0);
    }
    try {
      switch (command) {
        case CMD_REGISTER:
          registerInstance();
          break;
        case CMD_UPDATE:
          updateRegistration();
          break;
        case CMD_ACTIVATE:
          // The intent is non-null here, because command can only be 3 if the extra was read from
          // it.
          RelayResponse response = intent.getParcelableExtra(EXTRA_RESPONSE);
          activateRelay(response);
          break;
        default:
          throw new IllegalStateException("Unknown command: " + command);
      }
    } catch (Exception e) {
      AcmApplication.getConfig().getLogger().error(LOG_TAG, "", e);
    }
  }

  /**
   * If the state is DONE and a response is stored, no network call is made and the configurator is
   * notified again; DONE without a stored response falls through to a fresh registration.
   */
  private void registerInstance() throws IOException {
    // check if registration was successful already
    if (getRegState(this) == RegistrationState.DONE) {
      RelayResponse response = loadRelayResponse(this);
      if (response != null) {
        notifyConfigurator(response);
        return;
      }
    }

    trackEvent(R.string.ga_ev_gcm_setup, null);

    // The instance id is 130 random bits written in base 32, at most 26 characters. If
    // fetchFcmToken throws, nothing has been saved yet, and the IOException goes to
    // onHandleIntent's catch with the state unchanged.
    registerWithArs(new AcmAppInstance().setToken(fetchFcmToken())
        .setSenderId(AcmApplication.SENDER_ID).setInstanceId(
        new BigInteger(130, new SecureRandom()).toString(32)).setAppVersion(
        AcmApplication.getConfig().getAppInfo().getVersion()));
  }

  /**
   * Acts only when the state is DONE and both stored objects load. The new token is saved before
   * the server call, so it is kept even if the update request fails.
   */
  private void updateRegistration() throws IOException {
    // check if registration was successful already
    if (getRegState(this) != RegistrationState.DONE) {
      return;
    }

    AcmAppInstance instance = loadInstance(this);
    RelayResponse response = loadRelayResponse(this);
    if (instance != null && response != null) {
      instance.setToken(fetchFcmToken());
      saveInstance(instance);

      updateArsRegistration(instance, response);
    }
  }

  /**
   * Activation is accepted only while REGISTERING; a response that arrives in NONE or DONE state
   * is dropped without logging.
   */
  private void activateRelay(RelayResponse response) {
    if (getRegState(this) == RegistrationState.REGISTERING) {
      activateArsRegistration(response);
    }
  }

  /**
   * The instance and the REGISTERING state are written before the request, so getPendingInstanceId
   * already returns the new id while the request runs. Any failure, including a non-2xx reply
   * turned into HttpException, clears the instance and resets the state to NONE.
   */
  private void registerWithArs(AcmAppInstance instance) {
    try {
      saveInstance(instance);
      setRegState(RegistrationState.REGISTERING);

      ArsClient ars = new ArsClient(this);
      Response<ResponseBody> response = ars.getService().register(
          instance).execute();
      if (!response.isSuccessful()) {
        throw new HttpException(response);
      }
    } catch (Exception e) {
      // undo our settings, if registration failed
      saveInstance(null);
      setRegState(RegistrationState.NONE);

      AcmApplication.getConfig().getLogger().error(LOG_TAG, "Failed registering with ARS", e);
      trackEvent(R.string.ga_ev_gcm_setup_failed, "Failed registering with ARS");
      AcmApplication.getConfig().reportError(
          AcmApplication.getContext(), e);
    }
  }

  private void activateArsRegistration(RelayResponse response) {
    try {
      // The client is built with the registration id and secret taken from the relay response.
      ArsClient ars = new ArsClient(response.getRegistrationId(), response.getSecret(), this);
      Response relayResponse = ars.getService().activate(response.getRegistrationId()).execute();

      // On success, state DONE is written before the response is saved and the configurator
      // started. A non-2xx reply resets to NONE and clears the response. An exception only logs,
      // which leaves the state at REGISTERING so a later activation can still be accepted.
      if (relayResponse.isSuccessful()) {
        setRegState(RegistrationState.DONE);
        saveRelayResponse(response);
        notifyConfigurator(response);
      } else {
        setRegState(RegistrationState.NONE);
        saveRelayResponse(null);

        AcmApplication.getConfig().getLogger().warn(LOG_TAG,
            "Failed activating ARS registration: " + relayResponse.code() + " - " + relayResponse
                .message() + "\n" + relayResponse.body());
        trackEvent(R.string.ga_ev_gcm_setup_failed,
            "Failed activating ARS registration");
      }
    } catch (Exception e) {
      AcmApplication.getConfig().getLogger().error(LOG_TAG, "Failed activating ARS registration", e);
      trackEvent(R.string.ga_ev_gcm_setup_failed, "Failed activating ARS registration");
    }
  }

  private void updateArsRegistration(AcmAppInstance instance, RelayResponse response) {
    try {
      ArsClient ars = new ArsClient(response.getRegistrationId(), response.getSecret(), this);
      // The update carries the app version and token from the stored instance, and the SDK level
      // as a decimal string.
      UpdateRequest updateRequest = new UpdateRequest(instance.getAppVersion(), instance.getToken(),
          String.valueOf(android.os.Build.VERSION.SDK_INT));
      Response updateResponse = ars.getService().update(response.getRegistrationId(), updateRequest)
          .execute();

      // Neither outcome changes the stored state or the stored objects.
      if (updateResponse.isSuccessful()) {
        AcmApplication.getConfig().getLogger().info(LOG_TAG, "Updating ARS registration successful");
      } else {
        AcmApplication.getConfig().getLogger().warn(LOG_TAG,
            "Failed updating ARS registration: " + updateResponse.code() + " - " + updateResponse
                .message() + "\n" + updateResponse.body());
      }
    } catch (Exception e) {
      AcmApplication.getConfig().getLogger().error(LOG_TAG, "Failed updating ARS registration", e);
      trackEvent(R.string.ga_ev_gcm_setup_failed, "Failed updating ARS registration");
    }
  }

  // this method blocks, don't call this on main thread
  private String fetchFcmToken() throws IOException {
    // Requests a token for the fixed sender id with the "FCM" scope.
    return FirebaseInstanceId.getInstance().getToken(AcmApplication.SENDER_ID, "FCM");
  }

  /**
   * A missing key gives the default NONE. A stored name that is not a constant makes valueOf throw
   * IllegalArgumentException, which is also mapped to NONE.
   */
  private static RegistrationState getRegState(Context context) {
    RegistrationState state;
    try {
      state = RegistrationState.valueOf(
          PreferenceManager.getDefaultSharedPreferences(context).getString(REG_STATE_KEY,
              RegistrationState.NONE.toString()));
    } catch (IllegalArgumentException e) {
      state = RegistrationState.NONE;
    }
    return state;
  }

  /**
   * apply writes to disk in the background but updates the in-memory preferences at once, so a
   * getRegState call right after it sees the new value.
   */
  private void setRegState(RegistrationState state) {
    PreferenceManager.getDefaultSharedPreferences(this).edit().putString(REG_STATE_KEY,
        state.toString()).apply();
  }

  /**
   * Returns null when the key is absent or empty, or when decryption yields an empty string.
   */
  private static AcmAppInstance loadInstance(Context context) {
    String encoded = PreferenceManager.getDefaultSharedPreferences(context).getString(INST_KEY,
        null);
    if (StringUtils.isEmpty(encoded)) {
      return null;
    }

    String json = AcmApplication.getConfig().getCrypto().decrypt(encoded);
    if (!StringUtils.isEmpty(json)) {
      return new GsonBuilder().create().fromJson(json, AcmAppInstance.class);
    } else {
      return null;
    }
  }

  /**
   * Passing null removes the key; registerWithArs uses this to roll back a failed registration.
   */
  private void saveInstance(AcmAppInstance instance) {
    String json = null;
    if (instance != null) {
      json = new GsonBuilder().create().toJson(instance);
    }

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    if (StringUtils.isEmpty(json)) {
      editor.remove(INST_KEY).apply();
    } else {
      editor.putString(INST_KEY, AcmApplication.getConfig().getCrypto().encrypt(json)).apply();
    }
  }

  private static RelayResponse loadRelayResponse(Context context) {
    String encoded = PreferenceManager.getDefaultSharedPreferences(context).getString(RES_KEY,
        null);
    if (StringUtils.isEmpty(encoded)) {
      return null;
    }

    String json = AcmApplication.getConfig().getCrypto().decrypt(encoded);
    if (!StringUtils.isEmpty(json)) {
      return new GsonBuilder().create().fromJson(json, RelayResponse.class);
    } else {
      return null;
    }
  }

  /**
   * Same scheme as saveInstance: null removes RES_KEY, otherwise the JSON is encrypted and stored.
   */
  private void saveRelayResponse(RelayResponse deviceRes) {
    String json = null;
    if (deviceRes != null) {
      json = new GsonBuilder().create().toJson(deviceRes);
    }

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
    if (StringUtils.isEmpty(json)) {
      editor.remove(RES_KEY).apply();
    } else {
      editor.putString(RES_KEY, AcmApplication.getConfig().getCrypto().encrypt(json)).apply();
    }
  }

  /**
   * The category is always the gcm string resource; the label may be null.
   */
  private void trackEvent(int action, String label) {
    AcmApplication.getConfig().getTracker().sendEvent(getString(R.string.ga_cat_gcm),
        getString(action), label);
  }

  /**
   * registerWithArs moves NONE to REGISTERING, and a successful activation moves it to DONE; a
   * failed registration or a rejected activation returns it to NONE.
   */
  private enum RegistrationState {
    NONE, REGISTERING, DONE
  }

}
