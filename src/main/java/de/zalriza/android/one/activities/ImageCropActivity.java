/*
 * Lets the user crop a picked image to a square-sized avatar and returns the saved file path,
 * together with the smart home base it was passed, to the caller. onCreate loads the image and
 * registers the crop listeners. The save menu action starts an asynchronous crop into a new file
 * under the pictures directory. The outcome comes back through onCropSaved or onCropFailed, which
 * set the activity result, close the progress dialog and finish.
 */
package de.zalriza.android.one.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.steelkiwi.cropiwa.CropIwaView;

import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.utils.Storage;

import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;

import de.zalriza.android.fundamentals.logger.Logger;

import nb.LayoutIds;
import nb.MenuIds;
import nb.StringIds;
import nb.ViewIdResources;

public class ImageCropActivity extends AppCompatActivity {

  private ProgressDialog progressDialog;
  private CropIwaView    cropView;
  private SmartHomeBase  smartHomeBase;

  /**
   * The base is passed back unchanged so the caller knows which device the photo belongs to. The
   * result is only set while the activity is not already finishing, but finish() runs in every
   * case.
   */
  private void onCropSaved(Uri uri) {
    if (!isFinishing()) {
      Intent intent = new Intent();
      intent.putExtra("smarthome_base", smartHomeBase);
      intent.putExtra("image_path", uri.getPath());
      setResult(Activity.RESULT_OK, intent);
      progressDialog.dismiss();
    }
    finish();
  }

  private void onCropFailed(Throwable e) {
    if (!isFinishing()) {
      progressDialog.dismiss();
    }
    Logger.logError("ImageCrop", "Failed to save user photo", e);
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  /**
   * An open progress dialog means a save is already running, so repeated taps do not start a
   * second crop.
   */
  private void saveCroppedImage() throws Storage.StorageUnavailableException {
    if (progressDialog != null && progressDialog.isShowing()) {
      return;
    }
    showProgressDialog();
    // The target is 192 dp converted to pixels. At density 2.0 this is (int) 384.0 = 384, so the
    // crop is 384 by 384.
    int photoSize = (int) (192 * getResources().getDisplayMetrics().density);
    Storage storage = Storage.Companion.create(this, Environment.DIRECTORY_PICTURES);
    // Naming the file after the current milliseconds gives every save a new file instead of
    // overwriting an earlier one.
    File imageFile =
      storage.getFile(new String[0], String.valueOf(System.currentTimeMillis()), "");
    Uri imageUri = Uri.fromFile(imageFile);
    CropIwaSaveConfig cropRequest =
      new CropIwaSaveConfig.Builder(imageUri).setSize(photoSize, photoSize).build();
    cropView.crop(cropRequest);
  }

  private void showProgressDialog() {
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getString(StringIds.PROGRESS_SAVING_PHOTO));
    progressDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.IMAGE_CROP);
    // Setting RESULT_CANCELED first means leaving by back, or by any path other than a successful
    // save, reports a cancel.
    setResult(Activity.RESULT_CANCELED);
    cropView = findViewById(ViewIdResources.CROP_VIEW);
    Uri imageUri = getIntent().getParcelableExtra("image_path");
    smartHomeBase = getIntent().getParcelableExtra("smarthome_base");
    cropView.setCropSaveCompleteListener(this::onCropSaved);
    cropView.setErrorListener(this::onCropFailed);
    cropView.setImageUri(imageUri);
    cropView.configureOverlay().setDynamicCrop(true);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.IMAGE_CROP, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();


    if (id == ViewIdResources.ACTION_SAVE) {
      try {
        saveCroppedImage();
      } catch (Storage.StorageUnavailableException e) {
        // The storage exception is thrown after showProgressDialog has run, so the dialog exists
        // and has to be closed here.
        progressDialog.dismiss();
        Logger.logError("ImageCrop", "Failed to save user photo", e);
      }
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
