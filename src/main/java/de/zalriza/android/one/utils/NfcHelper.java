package de.zalriza.android.one.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import de.zalriza.android.one.exceptions.TagNotEnoughSpaceException;
import de.zalriza.android.one.exceptions.TagNotWritableException;
import de.zalriza.android.one.exceptions.TagTechNotSupportedException;

import java.io.IOException;

/**
 * Writes smart home device ids to NFC tags: one record of the app's own MIME type (read back by
 * NfcHandlerActivity's NDEF filter) and the app's record, so that the tag opens the app.
 */
public class NfcHelper {

  /** The MIME type of the record that carries the device id. */
  public static final String MIME_TYPE = "application/vnd.de.zalriza.android.branolia2.smarthome";

  private final NfcAdapter adapter;
  private final String packageName;

  private NfcHelper(Context context) {
    adapter = NfcAdapter.getDefaultAdapter(context);
    packageName = context.getPackageName();
  }

  public static NfcHelper getInstance(Context context) {
    return new NfcHelper(context.getApplicationContext());
  }

  /** Whether the device has NFC and it is switched on. */
  public boolean isReady() {
    return adapter != null && adapter.isEnabled();
  }

  public void enableForegroundDispatch(Activity activity, PendingIntent pendingIntent, IntentFilter[] filters) {
    if (isReady()) {
      adapter.enableForegroundDispatch(activity, pendingIntent, filters, null);
    }
  }

  public void disableForegroundDispatch(Activity activity) {
    if (isReady()) {
      adapter.disableForegroundDispatch(activity);
    }
  }

  public NdefMessage createMessage(byte[] payload) {
    return new NdefMessage(new NdefRecord[]{
        NdefRecord.createMime(MIME_TYPE, payload),
        NdefRecord.createApplicationRecord(packageName)});
  }

  /**
   * Writes the payload to an NDEF tag, or formats an empty formattable tag with it.
   */
  public void writeTag(Tag tag, byte[] payload)
      throws TagTechNotSupportedException, TagNotEnoughSpaceException, TagNotWritableException,
      IOException, FormatException {
    NdefMessage message = createMessage(payload);
    Ndef ndef = Ndef.get(tag);
    if (ndef != null) {
      try {
        ndef.connect();
        if (!ndef.isWritable()) {
          throw new TagNotWritableException("Tag " + tag + " is read-only");
        }
        if (ndef.getMaxSize() < message.getByteArrayLength()) {
          throw new TagNotEnoughSpaceException("Tag holds " + ndef.getMaxSize() + " bytes, the message has "
              + message.getByteArrayLength());
        }
        ndef.writeNdefMessage(message);
      } finally {
        ndef.close();
      }
      return;
    }
    NdefFormatable formatable = NdefFormatable.get(tag);
    if (formatable == null) {
      throw new TagTechNotSupportedException("Tag " + tag + " supports no NDEF");
    }
    try {
      formatable.connect();
      formatable.format(message);
    } finally {
      formatable.close();
    }
  }
}
