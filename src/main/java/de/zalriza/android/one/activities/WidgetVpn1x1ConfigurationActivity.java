/*
 * Lets the user attach a 1x1 VPN home-screen widget to one of the stored boxes, then draws that
 * widget for the first time. onCreate reads the widget id, wires the list and the OK button, and
 * starts LoadBoxesTask. That task reads the boxes off the main thread and installs the adapter
 * back on it. A row tap stores the chosen position in the adapter. OK saves a connection of box
 * MAC and widget id through VpnWidgetStore; its callback renders the widget, returns RESULT_OK
 * with the id and finishes. Until the task delivers, boxAdapter is null and taps or OK do nothing.
 */
package de.zalriza.android.one.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.adapters.BoxListAdapter;
import de.zalriza.android.one.appwidgets.vpn.WidgetVpnClickReceiver;
import de.zalriza.android.one.database.VpnWidgetStore;
import de.zalriza.android.one.models.BaseRecyclerEntry;
import de.zalriza.android.one.database.models.TelbeVia;
import de.zalriza.android.one.models.VpnMacaWidgetConnection;
import de.zalriza.android.one.models.widget.RecyclerEntryTelbeVia;
import de.zalriza.android.one.utils.WidgetSettings;
import de.zalriza.android.fundamentals.utils.Toasts;

import java.util.ArrayList;
import java.util.List;

public class WidgetVpn1x1ConfigurationActivity extends AppCompatActivity {
    /**
     * Widget being configured, taken from the "appWidgetId" extra; 0 means no widget, the same
     * value as AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int appWidgetId;
    /**
     * Stays null until LoadBoxesTask.onPostExecute creates it, which is why each use checks it
     * first.
     */
    private BoxListAdapter boxAdapter;

    @BindView(R.id.bt_ok)
    FloatingActionButton btOk;

    @BindView(R.id.list_boxes)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_error)
    TextView tvError;

    private void loadBoxes() {
        // The thread pool executor lets the read run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new LoadBoxesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Returns 0 when the intent, its extras or the key is missing, which onCreate treats as no
     * widget.
     */
    private int getWidgetIdFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            return extras.getInt("appWidgetId", 0);
        }
        return 0;
    }

    private void setupViews() {
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.btOk.setOnClickListener(createOkClickListener());
    }

    private View.OnClickListener createItemClickListener() {
        return view -> onBoxSelected(view);
    }

    private View.OnClickListener createOkClickListener() {
        return view -> onOkClicked(view);
    }

    private void onBoxSelected(View v) {
        // The clicked row's tag must hold its position as an Integer; a missing tag fails when it
        // is unboxed.
        int position = ((Integer) v.getTag()).intValue();
        BoxListAdapter boxListAdapter = this.boxAdapter;
        if (boxListAdapter != null) {
            boxListAdapter.setSelectedPosition(position);
            // Rebinds every row so each one can reflect the new selection, not only the tapped
            // row.
            this.boxAdapter.notifyDataSetChanged();
        }
    }

    private void onOkClicked(View view) {
        BoxListAdapter boxListAdapter = this.boxAdapter;
        // With no row chosen, OK is ignored and the activity stays open.
        if (boxListAdapter != null && boxListAdapter.getSelectedBox() != null) {
            TelbeVia selectedBox = this.boxAdapter.getSelectedBox();
            VpnMacaWidgetConnection connection = new VpnMacaWidgetConnection(selectedBox.getMacA(), this.appWidgetId);
            // The widget is drawn and the activity finished only inside the store's callback, so
            // this happens after the save; the callback's result is not read.
            VpnWidgetStore.saveVpnWidgetConnection(connection, result -> saveWidgetConfig(selectedBox, result));
        }
    }

    private void saveWidgetConfig(TelbeVia box, Object result) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_vpn_1x1);
        // Example: if the chosen box's MAC equals the active VPN MAC, the widget starts in its on
        // look; any other box, or no active VPN, gives the off look.
        boolean isVpnEnabledOnBox = box.getMacA().equals(WidgetSettings.getActiveVpnMacA());
        applyWidgetState(remoteViews, isVpnEnabledOnBox);
        bindClickIntent(remoteViews, this.appWidgetId);
        widgetManager.updateAppWidget(this.appWidgetId, remoteViews);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("appWidgetId", this.appWidgetId);
        // -1 is RESULT_OK; the widget host keeps a new widget only when its configuration activity
        // returns OK together with the widget id.
        setResult(-1, resultIntent);
        // A box without VPN credentials is still linked; the user only gets a reminder to set up
        // VPN.
        if (box.getVpnCredentials() == null) {
            showMessage(R.string.please_set_up_vpn);
        }
        finish();
    }

    private void applyWidgetState(RemoteViews remoteViews, boolean isVpnEnabledOnBox) {
        // On selects flipper child 2 together with the on background and text colour; off selects
        // child 1 and the off variants.
        remoteViews.setInt(R.id.widget_vpn_text_and_progress, "setDisplayedChild", isVpnEnabledOnBox ? 2 : 1);
        remoteViews.setInt(R.id.widget_vpn_btn, "setBackgroundResource", isVpnEnabledOnBox ? R.drawable.bkg_widget_vpn_btn_on : R.drawable.bkg_widget_vpn_btn_off);
        remoteViews.setInt(R.id.widget_vpn_text, "setTextColor", isVpnEnabledOnBox ? getResources().getColor(R.color.up_widget_vpn_btn_text_color_on) : getResources().getColor(R.color.up_widget_vpn_btn_text_color_off));
    }

    private void bindClickIntent(RemoteViews remoteViews, int widgetId) {
        Intent clickIntent = new Intent(this, WidgetVpnClickReceiver.class);
        clickIntent.setAction("click");
        clickIntent.putExtra("extra_widget_id", widgetId);
        // Pending intents are matched without their extras, so the widget id as request code keeps
        // a separate intent, with its own extra_widget_id, for each widget.
        remoteViews.setOnClickPendingIntent(R.id.widget_vpn_btn, PendingIntent.getBroadcast(this, widgetId, clickIntent, PendingIntent.FLAG_IMMUTABLE));
    }

    private void showMessage(final int messageId) {
        // Posting to the main looper lets this be called from any thread, including the store's
        // callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Toasts.show(this, messageId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_vpn_configuration);
        ButterKnife.bind(this);
        // With no stored box, the user is told to set up VPN and the host gets 0, RESULT_CANCELED.
        if (VpnWidgetStore.countFritzBoxes() == 0) {
            showMessage(R.string.please_set_up_vpn);
            setResult(0);
            finish();
        }
        this.appWidgetId = getWidgetIdFromIntent();
        // The same cancel result is used when no widget id came in.
        if (this.appWidgetId == 0) {
            setResult(0);
            finish();
        }
        setupViews();
        loadBoxes();
    }

    /**
     * doInBackground reads and wraps the boxes on a worker thread; onPostExecute runs on the main
     * thread, so it may touch views and boxAdapter.
     */
    private class LoadBoxesTask extends AsyncTask<Void, Void, List<BaseRecyclerEntry>> {
        @Override
        protected List<BaseRecyclerEntry> doInBackground(Void... voids) {
            List<TelbeVia> telbeViaList = VpnWidgetStore.getFritzBoxes();
            List<BaseRecyclerEntry> recyclerEntryList = new ArrayList<>();
            for (TelbeVia telbeVia : telbeViaList) {
                recyclerEntryList.add(new RecyclerEntryTelbeVia(telbeVia));
            }
            return recyclerEntryList;
        }

        @Override
        protected void onPostExecute(List<BaseRecyclerEntry> recyclerEntryList) {
            super.onPostExecute(recyclerEntryList);
            WidgetVpn1x1ConfigurationActivity.this.boxAdapter = new BoxListAdapter(WidgetVpn1x1ConfigurationActivity.this, recyclerEntryList, WidgetVpn1x1ConfigurationActivity.this.createItemClickListener());
            WidgetVpn1x1ConfigurationActivity.this.mRecyclerView.setAdapter(WidgetVpn1x1ConfigurationActivity.this.boxAdapter);
            // 8 is View.GONE and 0 is View.VISIBLE, so OK is shown only when there is at least one
            // box to pick.
            if (recyclerEntryList == null || recyclerEntryList.isEmpty()) {
                WidgetVpn1x1ConfigurationActivity.this.btOk.setVisibility(8);
            } else {
                WidgetVpn1x1ConfigurationActivity.this.btOk.setVisibility(0);
            }
        }
    }
}
