/*
 * Runs the configuration screen for a 2x1 smart home switch widget: the user chooses a box, then
 * one available, unlocked device or group, and the choice is saved for the widget. Loading starts
 * in onCreate through the repository callback onDevicesLoaded. A background DeviceLoadTask turns a
 * box's devices and groups into a list with section headers. Pressing the floating button stores
 * the widget-to-device record, and its callback draws the widget with the 2x1 layout and closes
 * with RESULT_OK.
 */
package de.zalriza.android.one.activities;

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

import state.LoadStatus;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.zalriza.android.one.appwidgets.WidgetSmartHome2x1;
import de.zalriza.android.one.database.models.AppWidgetAin;
import de.zalriza.android.one.database.models.TelbeVia;
import de.zalriza.android.one.database.models.SHSwitch;
import de.zalriza.android.one.database.models.SmartHomeBase;
import de.zalriza.android.one.database.models.SmartHomeDevice;
import de.zalriza.android.one.database.models.SmartHomeGroup;
import de.zalriza.android.one.models.BaseRecyclerEntry;
import de.zalriza.android.one.models.widget.RecyclerEntryHeader;
import de.zalriza.android.one.models.widget.RecyclerEntrySmartHomeDevice;
import de.zalriza.android.one.models.widget.RecyclerEntrySmartHomeGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import repository.FritzBoxRepository;
import repository.SmartHomeQueries;

import resources.ColorIds;
import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIdResources;

import adapters.DeviceListAdapter;
import adapters.DeviceSpinnerAdapter;

/**
 * Configuration activity for actor switch widget
 */
public class WidgetActorSwitch2x1ConfigurationActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Spinner spinner;
    FloatingActionButton fab;
    TextView emptyText;

    DeviceSpinnerAdapter spinnerAdapter;
    DeviceListAdapter recyclerAdapter;

    /**
     * Identifies the widget being configured; it keys the saved record, the widget update and the
     * click PendingIntent.
     */
    private int appWidgetId;

    /**
     * Holds the latest load started by the spinner so that the next selection can cancel it.
     */
    private DeviceLoadTask deviceLoadTask;

    /**
     * Returns 0 when there is no intent or no extras, the same value as INVALID_APPWIDGET_ID, so
     * onCreate cancels in that case too.
     */
    private int readAppWidgetId() {
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        return extras != null ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) : 0;
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        spinner.setOnItemSelectedListener(createItemSelectedListener());
        fab.setOnClickListener(createFabClickListener());
    }

    /**
     * The tag of the tapped row is read as its list position; notifyDataSetChanged redraws every
     * row so the highlight moves.
     */
    private void onEntryTagClicked(View view) {
        int position = (int) view.getTag();

        if (recyclerAdapter != null) {
            recyclerAdapter.setSelectedPosition(position);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * smartHomeSwitch is non-null here because filterEntries drops entries without a switch. The
     * widget is drawn right away from the device's current state, since it has no other content
     * until then; the unused parameter only matches the save callback.
     */
    private void finishWithWidgetUpdate(final SmartHomeBase device, final Object ignored) {
        boolean isChecked = device.smartHomeSwitch.isEnabled();
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final RemoteViews views = new RemoteViews(getPackageName(), LayoutIds.G0);
        bindSwitchClickIntent(this, views, appWidgetId);
        updateWidgetViews(views, device, isChecked);
        appWidgetManager.updateAppWidget(appWidgetId, views);

        // return result to widget host
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The host reads this result: RESULT_OK with the matching widget id keeps the new widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }

    /**
     * Needs both a loaded adapter and a selected row. The saved record pairs the widget id with
     * the device identifier, using 2 and 0 as its other fields, where the 1x1 screen passes 1; the
     * screen closes only after the save reports back.
     */
    private void onSwitchButtonClicked(View view) {
        if (recyclerAdapter != null && recyclerAdapter.getSelectedEntry() != null) {
            final SmartHomeBase device = recyclerAdapter.getSelectedEntry();
            SmartHomeQueries.saveAppWidgetAin(new AppWidgetAin(appWidgetId, device.getIdentifier(), 2, 0), ignored -> finishWithWidgetUpdate(device, ignored));
        }
    }

    /**
     * The status argument is ignored and nothing happens if the list is null or the activity is
     * finishing. With three boxes the spinner appears, with one box its devices load straight
     * away, and with none the hint shows and the button is hidden.
     */
    private void onDevicesLoaded(final LoadStatus aLoadStatus, final List<TelbeVia> aDeviceList) {
        if (!isFinishing() && aDeviceList != null) {
            spinnerAdapter = new DeviceSpinnerAdapter(WidgetActorSwitch2x1ConfigurationActivity.this, aDeviceList);
            spinner.setAdapter(spinnerAdapter);

            if (aDeviceList.size() > 1) {
                spinner.setVisibility(View.VISIBLE);
            } else if (aDeviceList.size() == 1) {
                new DeviceLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, aDeviceList.get(0));
            } else {
                // show empty hint and hide fab
                emptyText.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each widget's PendingIntent is distinct because appWidgetId is its request code, and
     * FLAG_UPDATE_CURRENT updates the extras of a matching one. A tap on V2 sends the switch
     * action and widget id to WidgetSmartHome2x1.
     */
    private void bindSwitchClickIntent(Context context, RemoteViews views, int appWidgetId) {
        final Intent onClickIntent = new Intent(context, WidgetSmartHome2x1.class);
        onClickIntent.setAction("de.zalriza.android.branolia2.switch_actor");
        onClickIntent.putExtra("de.zalriza.android.branolia2.extra.app_widget_id", appWidgetId);
        onClickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(ViewIdResources.V2, onClickPendingIntent);
    }

    /**
     * On shows child 2, background E0 and text color a; off shows child 1, background C0 and color
     * z.
     */
    private void updateWidgetViews(RemoteViews views, SmartHomeBase device, boolean isChecked) {
        views.setTextViewText(ViewIdResources.J2, device.getName());
        views.setInt(ViewIdResources.S2, "setDisplayedChild", isChecked ? 2 : 1);
        views.setInt(ViewIdResources.V2, "setBackgroundResource", isChecked ?
                DrawableIds.E0 : DrawableIds.C0);
        views.setInt(ViewIdResources.J2, "setTextColor", isChecked ? ContextCompat.getColor(this, ColorIds.a)
                : ContextCompat.getColor(this, ColorIds.z));
    }

    @Override
    protected void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(LayoutIds.j);

        recyclerView = findViewById(ViewIdResources.N0);
        spinner = findViewById(ViewIdResources.c2);
        fab = findViewById(ViewIdResources.y);
        emptyText = findViewById(ViewIdResources.D2);

        // check if appWidgetId is supplied
        appWidgetId = readAppWidgetId();
        // A cancelled result makes the host drop the widget instead of placing it.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // setup views and load data
        setupViews();
        loadDevices();
    }

    private AdapterView.OnItemSelectedListener createItemSelectedListener() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Each selection starts a fresh load for that box; an earlier load still running is
                // cancelled so its result is not shown.
                TelbeVia box = spinnerAdapter.getItem(pos);
                if (deviceLoadTask != null) {
                    // Passing false lets a running query finish, but the cancelled task skips
                    // onPostExecute.
                    deviceLoadTask.cancel(false);
                }
                deviceLoadTask = new DeviceLoadTask();
                deviceLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, box);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // nothing to do here
            }
        };
    }

    private View.OnClickListener createEntryClickListener() {
        return this::onEntryTagClicked;
    }

    private View.OnClickListener createFabClickListener() {
        return this::onSwitchButtonClicked;
    }

    private void loadDevices() {
        FritzBoxRepository.loadFritzBoxes(this::onDevicesLoaded);
    }

    private class DeviceLoadTask extends AsyncTask<TelbeVia, Void, List<BaseRecyclerEntry>> {
        @Override
        protected List<BaseRecyclerEntry> doInBackground(final TelbeVia... aFritzBoxes) {
            // The task reads only its first argument.
            final TelbeVia box = aFritzBoxes[0];
            final List<BaseRecyclerEntry> result = new ArrayList<>();

            List<SmartHomeDevice> shDevices = SmartHomeQueries.getSmartHomeDevices(box.getLabel());
            List<SmartHomeGroup> shGroups = SmartHomeQueries.getSmartHomeGroups(box.getLabel());
            // Filtering in place runs before the headers are added, so a section emptied by
            // filtering gets no header.
            filterEntries(shDevices);
            filterEntries(shGroups);

            // Devices come first, then groups. Example: one usable device and two usable groups
            // give [devices header, device, groups header, group, group].
            if (!shDevices.isEmpty()) {
                RecyclerEntryHeader devicesHeader = new RecyclerEntryHeader(getString(StringIds.f1));
                result.add(devicesHeader);

                for (SmartHomeDevice device : shDevices) {
                    result.add(new RecyclerEntrySmartHomeDevice(device));
                }
            }

            if (!shGroups.isEmpty()) {
                RecyclerEntryHeader groupsHeader = new RecyclerEntryHeader(getString(StringIds.F3));
                result.add(groupsHeader);

                for (SmartHomeGroup group : shGroups) {
                    result.add(new RecyclerEntrySmartHomeGroup(group));
                }
            }

            return result;
        }

        /**
         * An entry survives only when it is available and its switch exists with lock 0. Removal
         * goes through the iterator so the list can shrink during the loop. Example: an
         * unavailable group, or an available device whose switch has lock 1, is removed.
         */
        private <T extends SmartHomeBase> void filterEntries(List<T> devices) {
            Iterator<T> iter = devices.iterator();
            while (iter.hasNext()) {
                SmartHomeBase shDevice = iter.next();
                if (!shDevice.isAvailable()) {
                    iter.remove();
                    continue;
                }

                if (shDevice.isAvailable()) {
                    final SHSwitch actor = shDevice.smartHomeSwitch;
                    if (actor != null && actor.getLock() == 0) {
                        continue;
                    }

                    iter.remove();
                }
            }
        }

        @Override
        protected void onPostExecute(final List<BaseRecyclerEntry> aDeviceList) {
            recyclerAdapter = new DeviceListAdapter(WidgetActorSwitch2x1ConfigurationActivity.this, aDeviceList, createEntryClickListener());
            recyclerView.setAdapter(recyclerAdapter);
        }
    }
}
