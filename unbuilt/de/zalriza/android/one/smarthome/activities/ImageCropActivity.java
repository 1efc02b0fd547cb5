/*
 * Lets the user crop a picture whose URI comes in the launching intent, then hands the resulting
 * file path back to the caller. onCreate records a cancelled result first and registers
 * returnCroppedImage and handleSaveError as the crop view's completion and error listeners. The
 * crop menu action runs saveCroppedPhoto, which shows a progress dialog and builds a square save
 * config for a new file in the pictures storage. The SmartHomeBase received in the intent is
 * passed back untouched, next to the image path.
 */
package de.zalriza.android.one.smarthome.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.steelkiwi.cropiwa.CropIwaView;

import cropping.CropSaveConfig;

import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.utils.Storage;

import de.zalriza.android.fundamentals.logger.Logger;

import resources.LayoutIds;
import resources.MenuIds;
import resources.StringIds;
import resources.ViewIds;

public class ImageCropActivity extends AppCompatActivity {
    private static final String TAG = "ImageCrop";

    private ProgressDialog progressDialog;
    private CropIwaView cropView;
    private SmartHomeBase smartHomeBase;

    /**
     * Save-complete listener. The result is set only while the activity is not already finishing,
     * but finish runs in every case, so a late callback just closes the screen.
     */
    private void returnCroppedImage(Uri imageUri) {
        if (!isFinishing()) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("smarthome_base", smartHomeBase);
            resultIntent.putExtra("image_path", imageUri.getPath());
            setResult(RESULT_OK, resultIntent);
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * Error listener: it dismisses the dialog if still possible, logs the cause and replaces any
     * earlier result with RESULT_CANCELED before closing.
     */
    private void handleSaveError(Throwable throwable) {
        if (!isFinishing()) {
            progressDialog.dismiss();
        }
        Logger.error(TAG, "Failed to save user photo", throwable);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveCroppedPhoto() throws Storage.StorageUnavailableException {
        // A dialog that is still showing means a save is in progress, so a repeated tap on the
        // crop action is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        showProgressDialog();

        // the cropped photo is saved with a size of 192dp
        int iconSize = (int) (192f * getResources().getDisplayMetrics().density);
        // The target file is named after the current time in milliseconds inside the photo folder.
        // If storage is unavailable the exception reaches onOptionsItemSelected after the dialog
        // is already showing.
        Uri croppedFileUri = Uri.fromFile(Storage.forDirectory(this, Environment.DIRECTORY_PICTURES).createFile(
                Storage.PHOTO_FOLDER,
                String.valueOf(System.currentTimeMillis()),
                ""
        ));
        // Width and height both use iconSize, so the output is square; at density 2.0 that is 384
        // x 384 pixels, at 3.0 it is 576 x 576.
        CropSaveConfig saveConfig = new CropSaveConfig.Builder(croppedFileUri)
                .setSize(iconSize, iconSize)
                .build();
        cropView.h(saveConfig);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(StringIds.saving_photo));
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_image_crop);
        // Set before anything else, so a back press or an early finish reports cancellation to the
        // caller.
        setResult(RESULT_CANCELED);

        cropView = findViewById(ViewIds.crop_view);

        // The input URI arrives as a Parcelable under "image_path", while the result carries a
        // plain path string under the same key.
        Uri imagePath = getIntent().getParcelableExtra("image_path");
        smartHomeBase = getIntent().getParcelableExtra("smarthome_base");

        cropView.setCropSaveCompleteListener(this::returnCroppedImage);
        cropView.setErrorListener(this::handleSaveError);

        cropView.setImageUri(imagePath);
        cropView.g().l(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_image_crop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_crop) {
            try {
                saveCroppedPhoto();
            } catch (Storage.StorageUnavailableException e) {
                // The dialog was shown before file creation failed, so it must be dismissed here;
                // the activity stays open so the user can try again.
                progressDialog.dismiss();
                Logger.error(TAG, "Failed to save user photo", e);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
