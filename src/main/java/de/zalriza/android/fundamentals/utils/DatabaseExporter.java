/*
 * Shares a copy of an app database through the system share sheet. shareDatabase builds a send
 * intent addressed to the support email and asks buildDatabaseUri to copy the database file into
 * the files directory and expose it through FileProvider. It then hands the intent to
 * startShareActivity, which shows a toast when no app can handle it.
 */
package de.zalriza.android.fundamentals.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.logs.AndroidLogger;

import res.AppStringIds;

import java.io.File;
import java.io.IOException;

public class DatabaseExporter {

    private static Uri buildDatabaseUri(Context context, final String databaseName) {
        // For the name "logs" this gives "/databases/logs.db", resolved first against the parent
        // of getFilesDir and then against getFilesDir itself, so the copy lands in
        // files/databases/logs.db and the URI points at that copy.
        final String databaseFileName = File.separator + "databases" + File.separator + databaseName + ".db";
        try {
            File source = new File(context.getFilesDir().getParentFile().getPath(), databaseFileName);
            File destination = new File(context.getFilesDir().getPath(), databaseFileName);
            FileUtils.copyFile(source, destination);
            return FileProvider.getUriForFile(context, context.getPackageName(), destination);
        } catch (NullPointerException | IOException e) {
            AndroidLogger.error(e);
            return null;
        }
    }

    public static void shareDatabase(Context context, final String databaseName) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(AppStringIds.supportEmail)});
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "App Database");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = buildDatabaseUri(context, databaseName);
        // Without a URI the intent is still started, carrying only the address and subject and no
        // attachment.
        if (uri != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            UriPermissionGranter.grantPermissions(context, sharingIntent, uri);
        }
        startShareActivity(context, sharingIntent);
    }

    private static void startShareActivity(Context context, Intent sharingIntent) {
        try {
            context.startActivity(sharingIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, AppStringIds.noAppForSharing, Toast.LENGTH_SHORT).show();
        }
    }
}
