/*
 * Configures a 2x1 smart-home home-screen widget by letting the user choose a box and then one of
 * its switchable devices or groups. onCreate validates the widget id and requests the box list.
 * onBoxesLoaded either shows the spinner, loads entries right away for a single box, or shows the
 * empty view. LoadEntriesTask filters and groups entries in the background and installs a new
 * SmartHomeEntryAdapter. Saving goes through the repository first; its callback renders the
 * widget's RemoteViews and finishes with RESULT_OK and the widget id.
 */
package de.zalriza.android.one.smarthome.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import boxlist.FritzBoxAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import common.VoidResult;

import datasource.FritzBoxRepository;
import datasource.TemplateRepository;

import de.zalriza.android.one.appwidgets.WidgetSmartHome2x1;
import de.zalriza.android.one.commondata.models.TelbeVia;
import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.database.models.SmartHomeDevice;
import de.zalriza.android.one.database.models.SmartHomeGroup;
import de.zalriza.android.one.models.BaseRecyclerEntry;
import de.zalriza.android.one.repository.RepositoryProvider;
import de.zalriza.android.one.smarthome.models.widget.RecyclerEntryHeader;
import de.zalriza.android.one.smarthome.models.widget.RecyclerEntrySmartHomeDevice;
import de.zalriza.android.one.smarthome.models.widget.RecyclerEntrySmartHomeGroup;

import entrylist.SmartHomeEntryAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import requests.RequestHandle;

import resources.ColorRes;
import resources.DimenIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

public class WidgetActorSwitch2x1ConfigurationActivity extends AppCompatActivity {

    private int appWidgetId;
    /**
     * The load started by the latest spinner selection, kept so it can be cancelled when the user
     * picks another box.
     */
    private LoadEntriesTask entriesTask;
    FritzBoxAdapter boxAdapter;

    SmartHomeEntryAdapter entryAdapter;

    RecyclerView recyclerView;
    Spinner actorSpinner;
    FloatingActionButton addButton;
    TextView emptyView;

    /**
     * Falls back to 0 when there is no intent, no extras or no id extra; onCreate rejects 0.
     */
    private int getAppWidgetId() {
        Intent intent = getIntent();
        int appWidgetId = 0;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            }
        }
        return appWidgetId;
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        actorSpinner.setOnItemSelectedListener(createSpinnerListener());
        addButton.setOnClickListener(createSaveClickListener());
    }

    private void onEntrySelected(View view) {
        // The tag on each entry view has to be an Integer; a null tag throws NullPointerException
        // on unboxing.
        int entryId = (Integer) view.getTag();
        if (entryAdapter != null) {
            entryAdapter.selectEntry(entryId);
            entryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback of saveWidgetConfiguration. The passed result is unused and the method returns
     * null. The widget shows the switch state captured at save time.
     */
    private VoidResult updateWidgetAndFinish(SmartHomeBase base, Object result) {
        boolean isSwitchOn = base.getSwitch().isEnabled();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews widgetView = new RemoteViews(getPackageName(), LayoutIds.widget_smarthome_2x1);
        // Both the click intent and the state views are set on this RemoteViews before
        // updateAppWidget, so one update publishes a clickable, fully bound widget.
        setWidgetClickIntent(this, widgetView, appWidgetId);
        bindWidgetViews(widgetView, base, isSwitchOn);

        // update widget.
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The launcher expects the widget id back with RESULT_OK to accept the configured widget.
        setResult(RESULT_OK, resultValue);

        finish();
        return null;
    }

    private void onSaveClicked(View view) {
        // Without a selected entry the tap is ignored and the screen stays open.
        if (entryAdapter != null && entryAdapter.getSelectedBase() != null) {
            SmartHomeBase base = entryAdapter.getSelectedBase();
            // The constant 2 is saved with the widget id and the selected base's identifier.
            // Rendering and finishing happen only in the callback.
            RepositoryProvider.getInstance().saveWidgetConfiguration(appWidgetId, base.getIdentifier(), 2, handle -> updateWidgetAndFinish(base, handle));
        }
    }

    private void onBoxesLoaded(RequestHandle handle, List<TelbeVia> list) {
        // The result is ignored when the list is null or the activity is finishing, for example
        // after onCreate rejected a missing widget id.
        if (!isFinishing() && list != null) {
            boxAdapter = new FritzBoxAdapter(this, list);
            actorSpinner.setAdapter(boxAdapter);

            // Several boxes leave the choice to the spinner, whose listener starts the load. A
            // single box is loaded at once. An empty list shows the empty view and hides the save
            // button.
            if (list.size() > 1) {
                actorSpinner.setVisibility(View.VISIBLE);
            } else if (list.size() == 1) {
                new LoadEntriesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list.get(0));
            } else {
                emptyView.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_widget_configuration);

        recyclerView = findViewById(ViewIds.recycler_view);
        actorSpinner = findViewById(ViewIds.box_spinner);
        addButton = findViewById(ViewIds.save_button);
        emptyView = findViewById(ViewIds.empty_view);

        appWidgetId = getAppWidgetId();
        // RESULT_CANCELED equals 0. Because finish() does not return from onCreate, setup and box
        // loading still run, and onBoxesLoaded then skips its work since the activity is
        // finishing.
        if (appWidgetId == 0) {
            setResult(0);
            finish();
        }

        setupViews();

        loadBoxes();
    }

    private AdapterView.OnItemSelectedListener createSpinnerListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection starts a new load and cancels the previous one, so only the
                // latest load replaces the entry adapter.
                TelbeVia box = boxAdapter.getItem(position);
                if (entriesTask != null) {
                    // cancel(false) lets a running doInBackground complete without interruption,
                    // but AsyncTask then calls onCancelled instead of onPostExecute, so the old
                    // result never reaches the adapter.
                    entriesTask.cancel(false);
                }
                entriesTask = new LoadEntriesTask();
                entriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, box);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    private View.OnClickListener createEntryClickListener() {
        return this::onEntrySelected;
    }

    private View.OnClickListener createSaveClickListener() {
        return this::onSaveClicked;
    }

    private void loadBoxes() {
        FritzBoxRepository.loadFritzBoxes(this::onBoxesLoaded);
    }

    private void setWidgetClickIntent(Context context, RemoteViews rv, int appWidgetId) {
        // a click on the widget sends the switch broadcast to the widget provider
        Intent intent = new Intent(context, WidgetSmartHome2x1.class);
        intent.setAction("de.zalriza.android.branolia2.switch_actor");
        intent.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The widget id doubles as the request code, giving each widget its own PendingIntent;
        // FLAG_UPDATE_CURRENT overwrites the extras if one already exists for that code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(ViewIds.widget_container, pendingIntent);
    }

    private void bindWidgetViews(RemoteViews remoteView, SmartHomeBase base, boolean isSwitchOn) {
        remoteView.setTextViewText(ViewIds.widget_title, base.getName());

        // The flipper shows child 2 for on and child 1 for off. The background resource and the
        // title colour are chosen by the same flag.
        remoteView.setInt(ViewIds.widget_state_flipper, "setDisplayedChild", isSwitchOn ? 2 : 1);
        remoteView.setInt(ViewIds.widget_container, "setBackgroundResource", isSwitchOn ? DimenIds.widget_background_on_2x1 : DimenIds.widget_background_off_2x1);
        remoteView.setInt(ViewIds.widget_title, "setTextColor", isSwitchOn
                ? ContextCompat.getColor(this, ColorRes.widget_text_on)
                : ContextCompat.getColor(this, ColorRes.widget_text_off));
    }

    private class LoadEntriesTask extends AsyncTask<TelbeVia, Void, List<BaseRecyclerEntry>> {

        // keeps only switchable entries whose switch is present and not locked
        private <T extends SmartHomeBase> void filterSwitchable(List<T> baseList) {
            // Filters the caller's list in place through the iterator. For example, a
            // non-switchable group and a switchable device with a locked switch are both removed,
            // while a switchable device with an unlocked switch stays.
            Iterator<T> it = baseList.iterator();
            while (it.hasNext()) {
                SmartHomeBase s = it.next();
                if (!s.isSwitchable()) {
                    it.remove();
                    continue;
                }
                // This check is always true at this point, so an entry reaching here stays only if
                // it has a switch that is not locked.
                if (s.isSwitchable()) {
                    SHSwitch shs = s.getSwitch();
                    if (shs != null && !shs.isLocked()) {
                        continue;
                    }
                    it.remove();
                }
            }
        }

        @Override
        protected List<BaseRecyclerEntry> doInBackground(TelbeVia... boxes) {
            // Only boxes[0] is read, which matches how both call sites pass a single box.
            TelbeVia box = boxes[0];
            List<BaseRecyclerEntry> result = new ArrayList<>();

            List<SmartHomeDevice> devices = TemplateRepository.getDevices(box.getBoxId());
            List<SmartHomeGroup> groups = TemplateRepository.getGroups(box.getBoxId());
            filterSwitchable(devices);
            filterSwitchable(groups);

            // Empty sections get no header, and devices come before groups. For example, no
            // devices and 3 groups give 4 entries: the groups header followed by three group rows.
            if (!devices.isEmpty()) {
                result.add(new RecyclerEntryHeader(getString(StringIds.header_devices)));
                for (SmartHomeDevice device : devices) {
                    result.add(new RecyclerEntrySmartHomeDevice(device));
                }
            }
            if (!groups.isEmpty()) {
                result.add(new RecyclerEntryHeader(getString(StringIds.header_groups)));
                for (SmartHomeGroup group : groups) {
                    result.add(new RecyclerEntrySmartHomeGroup(group));
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<BaseRecyclerEntry> result) {
            // There is no identity check here; a cancelled task never reaches onPostExecute. Every
            // completed load installs a brand-new adapter, which clears any previous selection.
            entryAdapter = new SmartHomeEntryAdapter(WidgetActorSwitch2x1ConfigurationActivity.this, result, createEntryClickListener());
            recyclerView.setAdapter(entryAdapter);
        }
    }
}
