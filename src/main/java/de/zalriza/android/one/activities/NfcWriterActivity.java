/*
 * Writes a device id onto an NFC tag held against the phone, then plays a success animation and
 * closes. onCreate reads the id and prepares a PendingIntent and a tag filter for foreground
 * dispatch. onResume enables that dispatch and onPause disables it, so tags only reach this
 * activity while it is in front. Each scanned tag arrives through onNewIntent and is written by
 * NfcHelper. A failure shows a toast and leaves the activity open for another try.
 */
package de.zalriza.android.one.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bi.Toaster;

import de.zalriza.android.one.exceptions.TagNotEnoughSpaceException;
import de.zalriza.android.one.exceptions.TagNotWritableException;
import de.zalriza.android.one.exceptions.TagTechNotSupportedException;
import de.zalriza.android.one.utils.NfcHelper;

import java.io.IOException;

import de.zalriza.android.fundamentals.logger.Logger;

import nb.LayoutIds;
import nb.StringIds;
import nb.ViewIdResources;

public class NfcWriterActivity extends Activity {

  private PendingIntent pendingIntent;
  private IntentFilter[] intentFilters;

  private String deviceId;

  private NfcHelper nfcHelper;
  private ImageView statusImage;
  private RelativeLayout statusLayout;

  private void showSuccessAnimation() {
    // The status layout fades out over 100 ms while the check image, which starts at scale 0 from
    // onCreate, grows to full size over one second with an overshoot. The activity finishes when
    // the growth ends.
    statusLayout.animate().alpha(0).setDuration(100);
    statusImage.setVisibility(View.VISIBLE);
    statusImage.animate()
      .scaleY(1)
      .scaleX(1)
      .setDuration(1000)
      .setInterpolator(new OvershootInterpolator())
      .setListener(new AnimatorListenerAdapter() {
                     @Override
                     public void onAnimationEnd(Animator animation) {
                       super.onAnimationEnd(animation);
                       finish();
                     }
                   }
      );
  }

  private void initForegroundDispatch() {
    // SINGLE_TOP with CLEAR_TOP sends tag intents to this running instance through onNewIntent
    // instead of starting a new one.
    Intent intent = new Intent(this, NfcWriterActivity.class).addFlags(
      Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // The PendingIntent has to be mutable so the system can add the discovered tag's extras to it.
    pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    intentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
  }

  private void showError(Exception e, int messageRes) {
    Logger.logError("", "", e);
    Toaster.showToast(getApplicationContext(), messageRes);
  }

  private void initNfcHelper() {
    nfcHelper = NfcHelper.getInstance(this);
    initForegroundDispatch();
  }

  /**
   * Each known failure gets its own message. FormatException reuses the I/O message. A
   * NullPointerException is only logged, with no toast.
   */
  private void writeTag(Tag tag) {
    try {
      nfcHelper.writeTag(tag, getPayload());
      showSuccessAnimation();
    } catch (TagTechNotSupportedException ttnse) {
      showError(ttnse, StringIds.TAG_TECH_NOT_SUPPORTED);
    } catch (TagNotEnoughSpaceException tnese) {
      showError(tnese, StringIds.TAG_NOT_ENOUGH_SPACE);
    } catch (TagNotWritableException tnwe) {
      showError(tnwe, StringIds.TAG_NOT_WRITABLE);
    } catch (IOException ioe) {
      showError(ioe, StringIds.TAG_IO_ERROR);
    } catch (FormatException fe) {
      showError(fe, StringIds.TAG_IO_ERROR);
    } catch (NullPointerException npe) {
      Logger.logError("", "", npe);
    }
  }

  @Override
  protected void onCreate(Bundle instance) {
    super.onCreate(instance);
    setContentView(LayoutIds.NFC_WRITER);
    statusImage = (ImageView) findViewById(ViewIdResources.STATUS_IMAGE);
    statusImage.setScaleY(0);
    statusImage.setScaleX(0);
    statusLayout = (RelativeLayout) findViewById(ViewIdResources.STATUS_LAYOUT);
    deviceId = getIntent().getStringExtra("device_id");
    initNfcHelper();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
      // Tags are ignored until the helper reports it is ready.
      if (nfcHelper.isReady()) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        writeTag(tag);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    nfcHelper.disableForegroundDispatch(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    nfcHelper.enableForegroundDispatch(this, pendingIntent, intentFilters);
  }

  /**
   * getBytes() uses the platform default charset. NfcHandlerActivity decodes the payload as UTF-8.
   */
  public byte[] getPayload() {
    return deviceId.getBytes();
  }
}
