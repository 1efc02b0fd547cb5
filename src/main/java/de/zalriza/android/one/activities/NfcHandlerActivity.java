/*
 * Handles an NFC tag that was scanned while the app was not holding the tag itself. It toggles the
 * smart home device or group whose id is stored on the tag. onResume checks the intent action and
 * parses the tag, then always finishes, so the activity never stays on screen. The toggle runs
 * through ActiveBoxProvider, and its callback posts a SwitchStateEvent on the EventBus and shows a
 * toast with the result.
 */
package de.zalriza.android.one.activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import bi.Toaster;

import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.database.models.SmartHomeDevice;
import de.zalriza.android.one.database.models.SmartHomeGroup;
import org.greenrobot.eventbus.EventBus;

import de.zalriza.android.one.tasks.TaskCallback;

import provider.ActiveBoxProvider;

import repository.SmartHomeQueries;

import de.zalriza.android.fundamentals.logger.Logger;

import nb.StringIds;

import pe.SwitchStateEvent;

public class NfcHandlerActivity extends Activity {

  /**
   * The id is the payload of the first record of the first NDEF message, decoded as UTF-8. Any
   * exception during parsing, lookup or toggling is caught and logged, and the scan then simply
   * does nothing visible.
   */
  private void handleNfcIntent(Intent intent) {
    Parcelable[] data = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
    try {
      NdefMessage rawMsg = (NdefMessage) data[0];
      String smarthomeBaseUid = new String(rawMsg.getRecords()[0].getPayload(), "UTF-8");
      SmartHomeBase smartHomeBase = SmartHomeQueries.findSmartHomeBase(smarthomeBaseUid);
      if (isWritable(smartHomeBase)) {
        ActiveBoxProvider.getInstance(this).toggle(this, smarthomeBaseUid, createResultCallback(smartHomeBase));
      } else {
        Toaster.showToast(getApplicationContext(), StringIds.NFC_DEVICE_NOT_CONTROLLABLE,
          smartHomeBase.getName());
      }
    } catch (Exception e) {
      Logger.logError("", "", e);
    }
  }

  /**
   * Only devices and groups can be switched; any other kind of base, or null, counts as not
   * writable.
   */
  private boolean isWritable(SmartHomeBase smartHomeBase) {
    if (smartHomeBase instanceof SmartHomeDevice) {
      return smartHomeBase.isControllable();
    } else if (smartHomeBase instanceof SmartHomeGroup) {
      return smartHomeBase.isControllable();
    } else {
      return false;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    if (intent != null) {
      String action = intent.getAction();
      if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
        || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
        handleNfcIntent(intent);
      }
    }
    // Finishes even for other actions or a null intent, because the activity only exists to
    // process the scan.
    finish();
  }

  private TaskCallback<Boolean> createResultCallback(final SmartHomeBase smartHomeBase) {
    return new TaskCallback<Boolean>() {
      @Override
      public void onTaskFinished(Boolean success) {
        // The event is posted before the toast, whether the toggle succeeded or not, so listeners
        // can update the switch state shown elsewhere.
        String switchActorName = smartHomeBase.getName();
        int id = (success) ? StringIds.NFC_TOGGLE_SUCCESS : StringIds.NFC_TOGGLE_FAILURE;
        String text = String.format(getString(id), switchActorName);
        EventBus.getDefault().post(new SwitchStateEvent(smartHomeBase.getId(), success));
        Toaster.showText(getApplicationContext(), text);
      }

      @Override
      public void onTaskFailed(Exception e) {
        Logger.logError("", "", e);
      }

      @Override
      public boolean isTerminating() {
        // Reports whether this short-lived activity is finishing.
        return isFinishing();
      }
    };
  }
}
