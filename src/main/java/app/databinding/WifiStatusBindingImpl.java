/*
 * Keeps the Wi-Fi row's views in step with a WifiAdapterListItemViewModel. Setting the item, or
 * any change to its seven observed LiveData values, marks bits in dirtyFlags and asks for a
 * rebind. executeBindings then takes and clears those bits under the lock and re-registers the
 * LiveData only when the item itself changed. On every pass with an item it rewrites the title,
 * summary, switch, WPS button, countdown label and guest hint from the current values.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.one.R;
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel;

/**
 * Binding for layout list_item_comfort_wlan_bottom, included in the Wi-Fi card: the Wi-Fi's name,
 * its summary and its switch, and the WPS button with its countdown. It observes the item's
 * enabled, checked, WPS and countdown values and its update trigger; a switch change the user
 * makes reaches the item's onCheckedChanged, a button press its onWpsClick.
 */
public class WifiStatusBindingImpl extends WifiStatusBinding {
    private final SwitchCompat wifiSwitch;
    /**
     * Bit 1 means a new item and bit 2 a changed LiveData value; -1 sets every bit, so the first
     * pass does the full setup.
     */
    private long dirtyFlags = -1L;

    public WifiStatusBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the number of LiveData slots, matching the ids 0 to 6 registered in
        // executeBindings.
        super(bindingComponent, root, 7,
                (Barrier) root.findViewById(R.id.wifi_barrier),
                (TextView) root.findViewById(R.id.wifi_label),
                (ImageView) root.findViewById(R.id.wifi_icon),
                (TextView) root.findViewById(R.id.wifi_detail),
                (TextView) root.findViewById(R.id.wifi_summary),
                (FrameLayout) root.findViewById(R.id.wifi_icon_frame),
                (FrameLayout) root.findViewById(R.id.wifi_action_frame),
                (TextView) root.findViewById(R.id.wifi_title),
                (TextView) root.findViewById(R.id.wifi_message),
                (ImageView) root.findViewById(R.id.wifi_badge),
                (AvmButton) root.findViewById(R.id.wifi_wps_button),
                (FrameLayout) root.findViewById(R.id.wifi_progress_frame),
                (ProgressBar) root.findViewById(R.id.wifi_progress));
        this.wifiSwitch = root.findViewById(R.id.wifi_switch);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setWifiItem(WifiAdapterListItemViewModel wifiItem) {
        this.wifiItem = wifiItem;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variable instanceof WifiAdapterListItemViewModel) {
            setWifiItem((WifiAdapterListItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change in any observed LiveData, whatever its slot, marks bit 2 and returns true so a
        // rebind follows.
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long flags;
        // The flags are read and reset together under the lock, so a change arriving during the
        // pass sets new bits for the next pass instead of being lost.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        final WifiAdapterListItemViewModel item = this.wifiItem;
        if ((flags & 1L) != 0L) {
            // Passing null when there is no item drops the registration for that slot, so an old
            // item's LiveData no longer triggers rebinds.
            register(0, item != null ? item.getEnabled() : null);
            register(1, item != null ? item.getSwitchChecked() : null);
            register(2, item != null ? item.getSwitchEnabled() : null);
            register(3, item != null ? item.getWpsEnabled() : null);
            register(4, item != null ? item.getCountdownText() : null);
            register(5, item != null ? item.getUpdateTrigger() : null);
            register(6, item != null ? item.getCountdownRunning() : null);
            wifiSwitch.setOnCheckedChangeListener(null);
            if (item != null) {
                wifiSwitch.setOnTouchListener(item.getTouchListener());
                icon.setImageResource(item.getIconRes());
                button.setOnClickListener(item::onWpsClick);
            }
        }
        if (item == null) {
            return;
        }
        title.setText(item.getTitle(getRoot().getContext()));
        summary.setText(item.getSummary(getRoot().getContext()));
        // The listener is removed before setChecked so that writing the item's own value does not
        // come back as a user change; it is attached again afterwards. Null values count as false,
        // so a null switchChecked leaves the switch off.
        wifiSwitch.setOnCheckedChangeListener(null);
        wifiSwitch.setChecked(Boolean.TRUE.equals(item.getSwitchChecked().getValue()));
        wifiSwitch.setEnabled(Boolean.TRUE.equals(item.getSwitchEnabled().getValue()));
        wifiSwitch.setOnCheckedChangeListener((view, checked) -> item.onCheckedChanged(view, checked));
        boolean wpsEnabled = Boolean.TRUE.equals(item.getWpsEnabled().getValue());
        button.setEnabled(wpsEnabled);
        button.setText(R.string.wps_button);
        boolean countdown = Boolean.TRUE.equals(item.getCountdownRunning().getValue());
        // While the countdown runs, the label shows the formatted countdown text and is visible;
        // otherwise it is emptied and set to GONE, taking no space.
        label.setText(countdown ? getRoot().getContext().getString(R.string.wps_countdown, item.getCountdownText().getValue()) : "");
        label.setVisibility(countdown ? View.VISIBLE : View.GONE);
        detail.setText(item.getGuestHint(getRoot().getContext()));
    }

    private void register(int localFieldId, LiveData<?> liveData) {
        updateLiveDataRegistration(localFieldId, liveData);
    }
}
