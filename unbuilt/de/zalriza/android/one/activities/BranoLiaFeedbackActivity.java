/*
 * Feedback screen that can attach support data from the current box and build a text dump of the
 * local database. onCreate loads the current box unless the hint extra reads "Database locked
 * Exception". requestSupportData runs only over a local connection: after a login dialog succeeds,
 * downloadSupportData writes the box's support file into app storage and, on success, exposes it
 * as a FileProvider URI through getFileUri. Download failures dismiss the progress, clear the
 * keep-screen-on flag and disable support data. In the locked case both text builders return empty
 * text without reading tables.
 */
package de.zalriza.android.one.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import client.api.async.callback.ResultCallback;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.acm.models.AvmAppInstance;
import de.zalriza.android.one.acm.models.AvmAppResponse;
import de.zalriza.android.one.comfort.models.CallForwarding;
import de.zalriza.android.one.comfort.models.Tam;
import de.zalriza.android.one.communication.BoxCommunicator;
import de.zalriza.android.one.database.ModelReader;
import de.zalriza.android.one.fragments.dialogs.logindialog.TelbeViaLoginDialog;
import de.zalriza.android.one.homenetwork.model.HomeDevice;
import de.zalriza.android.one.models.FilteredTimelineNumber;
import de.zalriza.android.one.models.TelbeVia;
import de.zalriza.android.one.models.PhoneNumber;
import de.zalriza.android.one.models.SecureString;
import de.zalriza.android.one.models.StorageInfo;
import de.zalriza.android.one.models.VpnMacaWidgetConnection;
import de.zalriza.android.one.models.widget.AppWidgetAin;
import de.zalriza.android.one.nas.model.NasUploadEvent;
import de.zalriza.android.one.network.ClientSession;
import de.zalriza.android.one.serialization.DateTypeAdapter;
import de.zalriza.android.one.serialization.SecureStringForLogAdapter;
import de.zalriza.android.one.smarthome.models.SmartHomeDevice;
import de.zalriza.android.one.smarthome.models.SmartHomeEvent;
import de.zalriza.android.one.smarthome.models.SmartHomeGroup;
import de.zalriza.android.one.timeline.model.Call;
import de.zalriza.android.one.utils.ProgressIndicator;
import de.zalriza.fundamentals.activities.FritzBaseActivity;
import de.zalriza.android.fundamentals.logger.Logger;
import de.zalriza.android.fundamentals.utils.StringUtils;
import de.zalriza.fundamentals.utils.ToastUtils;

import orm.data.android.core.sql.language.SelectQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

public class BranoLiaFeedbackActivity extends FritzBaseActivity {
    /**
     * Null in the locked-database case; writeSupportDataFile dereferences it and relies on
     * requestSupportData having checked it.
     */
    private TelbeVia telbeVia;
    private ProgressIndicator progressIndicator;
    /**
     * Stays null until a download succeeds, so getFileUri returns null before that or after a
     * failure.
     */
    private Uri supportFileUri;

    @Override
    public Context getActivityContext() {
        return this;
    }

    /**
     * Returns Unit.INSTANCE because it serves as the login dialog's success action; only errors
     * thrown while starting the download land in this catch, while later ones arrive through
     * onFailure.
     */
    private Unit downloadSupportData() {
        this.progressIndicator.show(this, false, R.string.loading_support_data);
        try {
            writeSupportDataFile();
        } catch (Exception e) {
            Logger.error("Downloading support data failed: " + e.getMessage());
            e.printStackTrace();
            this.progressIndicator.dismiss();
            setSupportDataEnabled(false);
            getWindow().clearFlags(128);
        }
        return Unit.INSTANCE;
    }

    private void writeSupportDataFile() throws FileNotFoundException {
        // Example: product "Box" and firmware "1.0" give "support_Box_1.0.txt", so a repeated
        // download for the same product and firmware overwrites the earlier file.
        final String fileName = "support_" + this.telbeVia.getProductName() + "_" + this.telbeVia.getFirmwareVersion() + ".txt";
        // Mode 0 is MODE_PRIVATE, which truncates an existing file and writes into getFilesDir(),
        // the directory onSuccess rebuilds the path from.
        FileOutputStream out = openFileOutput(fileName, 0);
        ClientSession.getInstance().getBoxClient(null).getSupportApi().downloadSupportData(out, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                String filePath = BranoLiaFeedbackActivity.this.getFilesDir() + "/" + fileName;
                File supportDumpFile = new File(filePath);
                // getUriForFile needs a provider declared with the package name as authority and a
                // path covering the files directory; otherwise it throws instead of returning a
                // URI.
                BranoLiaFeedbackActivity.this.supportFileUri = FileProvider.getUriForFile(BranoLiaFeedbackActivity.this.getApplicationContext(), BranoLiaFeedbackActivity.this.getPackageName(), supportDumpFile);
                BranoLiaFeedbackActivity.this.progressIndicator.dismiss();
                BranoLiaFeedbackActivity.this.getWindow().clearFlags(128);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Same cleanup as the catch in downloadSupportData, for errors reported by the
                // download itself.
                Logger.error("Downloading support data failed: " + throwable.getMessage());
                BranoLiaFeedbackActivity.this.progressIndicator.dismiss();
                BranoLiaFeedbackActivity.this.setSupportDataEnabled(false);
                BranoLiaFeedbackActivity.this.getWindow().clearFlags(128);
            }
        });
    }

    @Override
    public void requestSupportData() {
        // With no box, no connection info or a remote-access connection, an error toast is shown
        // and support data is disabled instead.
        if (this.telbeVia != null && this.telbeVia.getConnectionInfo() != null && !this.telbeVia.getConnectionInfo().isRemoteAccess()) {
            // Keeps the screen on while the support data is downloaded
            getWindow().addFlags(128);
            // The download starts only after the login dialog succeeds; on error only the screen
            // flag is cleared, since no progress has been shown yet.
            new TelbeViaLoginDialog(BoxCommunicator.getInstance(this), R.string.dialog_download_support_data_message).runOnSuccess(() -> downloadSupportData()).runOnError(error -> {
                ToastUtils.showError(R.string.error_unexpected);
                getWindow().clearFlags(128);
                setSupportDataEnabled(false);
                return Unit.INSTANCE;
            }).show(this, R());
            return;
        }
        ToastUtils.showError(R.string.error_support_data_remote_message);
        setSupportDataEnabled(false);
    }

    @Override
    public String buildSupportDump() {
        // In the locked-database case the dump is empty and no table is read.
        if (StringUtils.areEqual(getHintText(), "Database locked Exception")) {
            return "";
        }
        GsonBuilder builder = new GsonBuilder();
        builder.g();
        builder.e();
        // Fields for which f.a() equals f_2 are left out; shouldSkipClass never excludes a whole
        // class.
        builder.f(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.a().equals(com.raizlabs.android.dbflow.structure.f_2.class);
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        builder.d(Date.class, new DateTypeAdapter());
        builder.d(SecureString.class, new SecureStringForLogAdapter());
        Gson gson = builder.b();
        // Each section is a banner line, the output of gson.r for all rows of one table, then four
        // newlines; the order is fixed and ends with the VPN widgets.
        List<TelbeVia> fritzBoxes = ModelReader.readAll(TelbeVia.class);
        String jsonString = "" + "====================== FRITZ Boxes ======================\n";
        String jsonString2 = (jsonString + gson.r(fritzBoxes)) + "\n\n\n\n";
        List<SmartHomeDevice> shDevices = ModelReader.readAll(SmartHomeDevice.class);
        String jsonString3 = jsonString2 + "====================== Smart Home Devices ======================\n";
        String jsonString4 = (jsonString3 + gson.r(shDevices)) + "\n\n\n\n";
        List<SmartHomeGroup> shGroups = ModelReader.readAll(SmartHomeGroup.class);
        String jsonString5 = jsonString4 + "====================== Smart Home Groups ======================\n";
        String jsonString6 = (jsonString5 + gson.r(shGroups)) + "\n\n\n\n";
        List<SmartHomeEvent> shEvents = ModelReader.readAll(SmartHomeEvent.class);
        String jsonString7 = jsonString6 + "====================== Smart Home Events ======================\n";
        String jsonString8 = (jsonString7 + gson.r(shEvents)) + "\n\n\n\n";
        List<AppWidgetAin> appWidgetAins = ModelReader.readAll(AppWidgetAin.class);
        String jsonString9 = jsonString8 + "====================== App Widget Ains ======================\n";
        String jsonString10 = (jsonString9 + gson.r(appWidgetAins)) + "\n\n\n\n";
        List<AvmAppInstance> avmAppInstances = ModelReader.readAll(AvmAppInstance.class);
        String jsonString11 = jsonString10 + "====================== AVM App Instances ======================\n";
        String jsonString12 = (jsonString11 + gson.r(avmAppInstances)) + "\n\n\n\n";
        List<AvmAppResponse> avmAppResponses = ModelReader.readAll(AvmAppResponse.class);
        String jsonString13 = jsonString12 + "====================== Avm App Responses ======================\n";
        String jsonString14 = (jsonString13 + gson.r(avmAppResponses)) + "\n\n\n\n";
        List<CallForwarding> forwardings = ModelReader.readAll(CallForwarding.class);
        String jsonString15 = jsonString14 + "====================== Call Forwardings ======================\n";
        String jsonString16 = (jsonString15 + gson.r(forwardings)) + "\n\n\n\n";
        List<FilteredTimelineNumber> filteredTimelineNumbers = ModelReader.readAll(FilteredTimelineNumber.class);
        String jsonString17 = jsonString16 + "====================== Filtered Timeline Numbers ======================\n";
        String jsonString18 = (jsonString17 + gson.r(filteredTimelineNumbers)) + "\n\n\n\n";
        List<HomeDevice> homeDevices = ModelReader.readAll(HomeDevice.class);
        String jsonString19 = jsonString18 + "====================== Home Devices ======================\n";
        String jsonString20 = (jsonString19 + gson.r(homeDevices)) + "\n\n\n\n";
        List<PhoneNumber> phoneNumbers = ModelReader.readAll(PhoneNumber.class);
        String jsonString21 = jsonString20 + "====================== Phone Numbers ======================\n";
        String jsonString22 = (jsonString21 + gson.r(phoneNumbers)) + "\n\n\n\n";
        List<StorageInfo> storageInfos = ModelReader.readAll(StorageInfo.class);
        String jsonString23 = jsonString22 + "====================== Storage Infos ======================\n";
        String jsonString24 = (jsonString23 + gson.r(storageInfos)) + "\n\n\n\n";
        List<NasUploadEvent> nasUploadEvents = ModelReader.readAll(NasUploadEvent.class);
        String jsonString25 = jsonString24 + "====================== NAS Upload Events ======================\n";
        String jsonString26 = (jsonString25 + gson.r(nasUploadEvents)) + "\n\n\n\n";
        List<Tam> tams = ModelReader.readAll(Tam.class);
        String jsonString27 = jsonString26 + "====================== Tams ======================\n";
        String jsonString28 = (jsonString27 + gson.r(tams)) + "\n\n\n\n";
        List<Call> calls = ModelReader.readAll(Call.class);
        String jsonString29 = jsonString28 + "====================== Calls ======================\n";
        String jsonString30 = (jsonString29 + gson.r(calls)) + "\n\n\n\n";
        List<VpnMacaWidgetConnection> vpnWidgets = ModelReader.readAll(VpnMacaWidgetConnection.class);
        String jsonString31 = jsonString30 + "====================== VPN Widgets ======================\n";
        return (jsonString31 + gson.r(vpnWidgets)) + "\n\n\n\n";
    }

    @Override
    public Uri getFileUri() {
        // Null until a download has succeeded.
        return this.supportFileUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the locked-database hint, no current box is loaded and telbeVia stays null. Every
        // later path must cope with that.
        if (!StringUtils.areEqual(getHintText(), "Database locked Exception")) {
            this.telbeVia = BoxCommunicator.getInstance(this).getCurrentBox();
        }
        // The indicator must exist before downloadSupportData runs, since that method shows and
        // dismisses it.
        this.progressIndicator = new ProgressIndicator();
        // Support data is activated only when the caller sets EXTRA_ENABLE_SUPPORT_DATA; a missing
        // extra counts as false.
        if (getIntent().getBooleanExtra("EXTRA_ENABLE_SUPPORT_DATA", false)) {
            activateSupportData();
        }
    }

    @Override
    protected String buildBoxListText() {
        if (StringUtils.areEqual(getHintText(), "Database locked Exception")) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // The current box comes first, then every other stored box by MAC; example: current A with
        // stored A and B lists A, then B.
        if (this.telbeVia != null) {
            appendBoxInfo(text, this.telbeVia.getProductName(), this.telbeVia.getFirmwareVersion());
        }
        List<TelbeVia> fritzBoxes = new SelectQuery().from(TelbeVia.class).queryList();
        for (TelbeVia telbeVia : fritzBoxes) {
            // With telbeVia null this condition fails for every row, so nothing is added and the
            // method returns null.
            if (this.telbeVia != null && !this.telbeVia.getMacA().equals(telbeVia.getMacA())) {
                appendBoxInfo(text, telbeVia.getProductName(), telbeVia.getFirmwareVersion());
            }
        }
        if (text.length() > 0) {
            // Drops the last trailing character
            return text.subSequence(0, text.length() - 1).toString();
        }
        // Null, not an empty string, signals that no box information was found.
        return null;
    }

    @Override
    protected String getHintText() {
        // A missing and an empty hint extra both become null.
        String hintText = getIntent().getStringExtra("EXTRA_HINT");
        if (!StringUtils.isEmpty(hintText)) {
            return hintText;
        }
        return null;
    }
}
