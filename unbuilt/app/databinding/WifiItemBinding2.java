/*
 * Binds one WifiAdapterListItemViewModel to a list row that contains an included switch layout.
 * setWifiItem, or setVariable, stores the item, sets a dirty bit and requests a rebind.
 * executeBindings then snapshots and clears dirtyFlags, computes values from the item and its
 * LiveData, and writes text, enabled state, visibility, icon size and listeners only to views
 * whose inputs were dirty. Seven LiveData values are observed as local fields 0 to 6, and
 * onFieldChange turns each change into that field's own dirty bit. The included switch binding
 * shares the item, lifecycle owner and invalidation, and it runs at the end of each pass.
 */
package app.databinding;

import android.graphics.drawable.BitmapDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickCallback;
import de.zalriza.android.adc.molecules.AvmButton;
import de.zalriza.android.adc.molecules.AvmButtonExtensionsKt;
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel;
import listitems.ListItemSwitchWithLabelBigBinding;
import viewadapters.ImageSizeBindingAdapter;

public class WifiItemBinding2 extends WifiStatusBinding implements ClickCallback.Listener {

    /**
     * Seventeen binding slots, one of which holds the included switch layout registered in the
     * static block.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(17);
    /**
     * Maps three view ids to slots 14 to 16 so that mapBindings can find those views.
     */
    private static final SparseIntArray SPARSE_IDS;
    private final ConstraintLayout rootLayout;
    /**
     * Created on the first pass that has a non-null item and reused afterwards. setValue only
     * swaps the item that clicks are forwarded to.
     */
    private ToggleClickListener toggleListener;
    private ActionClickListener actionListener;
    /**
     * Built once in the constructor from this binding, which implements ClickCallback.Listener. It
     * is set on the badge only in passes where bit 0x100 is dirty.
     */
    private final View.OnClickListener itemClickListener;
    /**
     * Binding for the included layout in slot 13. It receives the same item and lifecycle owner
     * and is executed after this binding's own views.
     */
    private final ListItemSwitchWithLabelBigBinding switchItem;
    /**
     * Constraint group from slot 3, visible only while the item is neither expanded nor read-only.
     */
    private final Group visibleGroup;
    /**
     * Constraint group from slot 7, visible only when isDetailGroupVisible returns true for the
     * current expanded value.
     */
    private final Group hiddenGroup;
    /**
     * Outside executeBindings this field receives only bits 0x1 to 0x100, plus the constructor's
     * -1. The higher bits exist only on the local copy, where they select which dependent values
     * get computed.
     */
    private long dirtyFlags;

    /**
     * The mask argument is ignored. The item's current selected value, which may be null, is
     * handed to toggleSelected, and nothing happens if there is no item or no selected LiveData.
     */
    @Override
    public final void onClick2(int mask, View v) {
        WifiAdapterListItemViewModel adapterModel = wifiItem;
        if (adapterModel != null) {
            LiveData selected = adapterModel.getSelected();
            if (selected != null) {
                adapterModel.toggleSelected((Boolean) selected.getValue());
            }
        }
    }

    /**
     * Bit 0x80 is part of every group mask except the badge-listener one, so the next pass
     * recomputes everything derived from the item. The notification uses the same id that
     * setVariable accepts.
     */
    @Override
    public void setWifiItem(final WifiAdapterListItemViewModel mWifiItem) {
        this.wifiItem = mWifiItem;
        synchronized (this) {
            this.dirtyFlags |= 128L;
        }
        this.notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flag bits 0x1-0x40 belong to the observed LiveData fields, 0x80 to wifiItem, 0x100 to invalidateAll.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        WifiAdapterListItemViewModel viewModel = this.wifiItem;
        boolean readOnly;
        ActionClickListener iconClickListener;
        boolean enabled;
        float iconAlpha;
        int badgeVisibility;
        ToggleClickListener buttonClickListener;
        float iconSize;
        int detailTextRes;
        int hiddenGroupVisibility;
        boolean connected;
        int buttonVisibility;
        int labelTextRes;
        boolean actionEnabled;
        BitmapDrawable iconDrawable;
        boolean expanded;
        int selectedIconRes;
        String selectedText;
        // Bits 0x1ff cover every external trigger. If none is set, all values keep the defaults
        // below, every apply block is skipped, and only the included binding still runs.
        if ((0x1ffL & dirtyFlags) != 0L) {
            // Mask 0x181 combines invalidation, a new item and the selected LiveData. For example,
            // a change of selected alone (0x1) recomputes only the badge image and the title text.
            if ((dirtyFlags & 0x181L) != 0L) {
                LiveData selectedLiveData;
                if (viewModel != null) {
                    selectedLiveData = viewModel.getSelected();
                } else {
                    selectedLiveData = null;
                }
                // Registering local field 0 moves observation to the current LiveData, so a
                // replaced item no longer triggers this binding, and a null LiveData drops the
                // observation.
                updateLiveDataRegistration(0, selectedLiveData);
                // safeUnbox turns a null value into false.
                boolean selected = ViewDataBinding.safeUnbox(selectedLiveData != null ? (Boolean) selectedLiveData.getValue() : null);
                if (viewModel != null) {
                    selectedIconRes = viewModel.getSelectedIconRes(selected);
                    selectedText = viewModel.getSelectedText(selected);
                } else {
                    selectedIconRes = 0;
                    selectedText = null;
                }
            } else {
                selectedIconRes = 0;
                selectedText = null;
            }
            // Mask 0x18a also includes the title bit 0x8, because the connected button text
            // contains the title.
            long connectedFlags = dirtyFlags & 0x18aL;
            if (connectedFlags != 0L) {
                LiveData connectedLiveData;
                if (viewModel != null) {
                    connectedLiveData = viewModel.getConnected();
                } else {
                    connectedLiveData = null;
                }
                updateLiveDataRegistration(1, connectedLiveData);
                connected = ViewDataBinding.safeUnbox(connectedLiveData != null ? (Boolean) connectedLiveData.getValue() : null);
                if (connectedFlags != 0L) {
                    if (connected) {
                        // These derived bits choose which button text is built below: 0x400
                        // combines the prefix with the title, and 0x200 fetches the disconnected
                        // text.
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x182L) != 0L) {
                    if (connected) {
                        // 0x1000 requests the read-only check that decides whether the progress
                        // indicator shows.
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            } else {
                connected = false;
            }
            // Listeners, text resources, the icon drawable and the read-only flag depend on no
            // LiveData, so they refresh only for a new item or a full invalidation.
            long itemFlags = dirtyFlags & 0x180L;
            if (itemFlags != 0L) {
                if (viewModel != null) {
                    ToggleClickListener toggleListener = this.toggleListener;
                    if (toggleListener == null) {
                        toggleListener = new ToggleClickListener();
                        this.toggleListener = toggleListener;
                    }
                    buttonClickListener = toggleListener.setValue(viewModel);
                    detailTextRes = viewModel.getDetailTextRes();
                    labelTextRes = viewModel.getLabelTextRes();
                    readOnly = viewModel.isReadOnly();
                    iconDrawable = viewModel.getIconDrawable();
                } else {
                    buttonClickListener = null;
                    detailTextRes = 0;
                    labelTextRes = 0;
                    readOnly = false;
                    iconDrawable = null;
                }
                if (itemFlags != 0L) {
                    if (readOnly) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // A read-only item hides the button completely (8, GONE) instead of disabling it.
                if (readOnly) {
                    buttonVisibility = 8;
                } else {
                    buttonVisibility = 0;
                }
            } else {
                buttonClickListener = null;
                buttonVisibility = 0;
                detailTextRes = 0;
                labelTextRes = 0;
                readOnly = false;
                iconDrawable = null;
            }
            long enabledFlags = dirtyFlags & 0x1c0L;
            // Mask 0x1c0 controls the icon listener, icon alpha and the enabled state of the text
            // views. For example, enabled false gives alpha 0.26 and an icon that cannot be
            // clicked, while true gives alpha 1.0.
            if (enabledFlags != 0L) {
                LiveData enabledLiveData;
                if (viewModel != null) {
                    ActionClickListener actionListener = this.actionListener;
                    if (actionListener == null) {
                        actionListener = new ActionClickListener();
                        this.actionListener = actionListener;
                    }
                    iconClickListener = actionListener.setValue(viewModel);
                    enabledLiveData = viewModel.getEnabled();
                } else {
                    iconClickListener = null;
                    enabledLiveData = null;
                }
                updateLiveDataRegistration(6, enabledLiveData);
                enabled = ViewDataBinding.safeUnbox(enabledLiveData != null ? (Boolean) enabledLiveData.getValue() : null);
                if (enabledFlags != 0L) {
                    dirtyFlags |= enabled ? 262144L : 131072L;
                }
                iconAlpha = enabled ? 1.0F : 0.26F;
            } else {
                iconAlpha = 0.0F;
                iconClickListener = null;
                enabled = false;
            }
            // Mask 0x194 includes the wifiOn bit 0x4, so a Wi-Fi change also re-reads the LiveData
            // from getActionEnabled, which is registered as field 4.
            long actionFlags = dirtyFlags & 0x194L;
            if (actionFlags != 0L) {
                LiveData actionEnabledLiveData;
                if (viewModel != null) {
                    actionEnabledLiveData = viewModel.getActionEnabled();
                } else {
                    actionEnabledLiveData = null;
                }
                updateLiveDataRegistration(4, actionEnabledLiveData);
                actionEnabled = ViewDataBinding.safeUnbox(actionEnabledLiveData != null ? (Boolean) actionEnabledLiveData.getValue() : null);
                if (actionFlags != 0L) {
                    if (actionEnabled) {
                        // Only 0x100000 triggers reading and registering wifiOn below, so wifiOn
                        // is refreshed only in passes where actionEnabled is true.
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            } else {
                actionEnabled = false;
            }
            long expandedFlags = dirtyFlags & 0x1a0L;
            if (expandedFlags != 0L) {
                LiveData expandedLiveData;
                if (viewModel != null) {
                    expandedLiveData = viewModel.getExpanded();
                } else {
                    expandedLiveData = null;
                }
                updateLiveDataRegistration(5, expandedLiveData);
                Boolean expandedValue;
                if (expandedLiveData != null) {
                    expandedValue = (Boolean) expandedLiveData.getValue();
                } else {
                    expandedValue = null;
                }
                // The raw Boolean, which may be null, goes to the view model's visibility methods,
                // while the unboxed flag picks the icon size.
                expanded = ViewDataBinding.safeUnbox(expandedValue);
                if (expandedFlags != 0L) {
                    // The not-expanded value includes bit 0x800000, which later makes the visible
                    // group depend on isReadOnly.
                    dirtyFlags |= expanded ? 20971520L : 10485760L;
                }
                boolean detailGroupVisible;
                if (viewModel != null) {
                    detailGroupVisible = viewModel.isDetailGroupVisible(expandedValue);
                    badgeVisibility = viewModel.getBadgeVisibility(expandedValue);
                } else {
                    detailGroupVisible = false;
                    badgeVisibility = 0;
                }
                if ((dirtyFlags & 0x1a0L) != 0L) {
                    dirtyFlags |= detailGroupVisible ? 16384L : 8192L;
                }
                // Width and height both come from one of two dimension resources, chosen by the
                // expanded flag.
                if (expanded) {
                    iconSize = this.icon.getResources().getDimension(2131166257);
                } else {
                    iconSize = this.icon.getResources().getDimension(2131166258);
                }
                // If the detail group should not show, the hidden group is set to GONE (8) rather
                // than kept invisible.
                hiddenGroupVisibility = detailGroupVisible ? 0 : 8;
            } else {
                iconSize = 0.0F;
                hiddenGroupVisibility = 0;
                badgeVisibility = 0;
                expanded = false;
            }
        } else {
            iconAlpha = 0.0F;
            iconSize = 0.0F;
            buttonVisibility = 0;
            detailTextRes = 0;
            hiddenGroupVisibility = 0;
            buttonClickListener = null;
            selectedText = null;
            labelTextRes = 0;
            selectedIconRes = 0;
            iconClickListener = null;
            enabled = false;
            iconDrawable = null;
            badgeVisibility = 0;
            expanded = false;
            connected = false;
            actionEnabled = false;
            readOnly = false;
        }
        String connectedButtonText;
        // A connected item labels its button with the prefix followed by the current title. The
        // title LiveData is registered here as field 3, so a later title change sets 0x8 and
        // rebuilds this text.
        if ((dirtyFlags & 0x400L) != 0L) {
            String prefix;
            LiveData titleLiveData;
            if (viewModel != null) {
                prefix = viewModel.getConnectedButtonPrefix(getRoot().getContext());
                titleLiveData = viewModel.getTitle();
            } else {
                titleLiveData = null;
                prefix = null;
            }
            updateLiveDataRegistration(3, titleLiveData);
            connectedButtonText = prefix + (titleLiveData != null ? (String) titleLiveData.getValue() : null);
        } else {
            connectedButtonText = null;
        }
        // The disconnected text needs only the context and no LiveData.
        String disconnectedButtonText = (dirtyFlags & 0x200L) != 0L && viewModel != null ? viewModel.getDisconnectedButtonText(getRoot().getContext()) : null;
        boolean wifiOn;
        if ((dirtyFlags & 0x100000L) != 0L) {
            LiveData wifiOnLiveData;
            if (viewModel != null) {
                wifiOnLiveData = viewModel.getWifiOn();
            } else {
                wifiOnLiveData = null;
            }
            updateLiveDataRegistration(2, wifiOnLiveData);
            wifiOn = ViewDataBinding.safeUnbox(wifiOnLiveData != null ? (Boolean) wifiOnLiveData.getValue() : null);
        } else {
            wifiOn = false;
        }
        boolean showProgress;
        // Progress shows only for an item that is connected and not read-only. 0x1000 re-reads
        // isReadOnly here, and the connected check below clears showProgress when the item is not
        // connected.
        if ((dirtyFlags & 0x1000L) != 0L) {
            if (viewModel != null) {
                readOnly = viewModel.isReadOnly();
            }
            if ((dirtyFlags & 0x180L) != 0L) {
                if (readOnly) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
            showProgress = !readOnly;
        } else {
            showProgress = false;
        }
        boolean hideVisibleGroup;
        // 0x800000 comes only from a pass that is not expanded, so here the visible group hides
        // exactly for read-only items.
        if ((dirtyFlags & 0x800000L) != 0L && viewModel != null) {
            hideVisibleGroup = viewModel.isReadOnly();
        } else {
            hideVisibleGroup = false;
        }
        // For example, connected true picks connectedButtonText and false picks
        // disconnectedButtonText. Outside mask 0x18a the text stays null and is not applied.
        String buttonText = (dirtyFlags & 0x18aL) != 0L ? !connected ? disconnectedButtonText : connectedButtonText : null;
        long progressFlags = dirtyFlags & 0x182L;
        int progressVisibility;
        if (progressFlags != 0L) {
            if (!connected) {
                showProgress = false;
            }
            if (progressFlags != 0L) {
                dirtyFlags |= showProgress ? 268435456L : 134217728L;
            }
            if (!showProgress) {
                progressVisibility = 8;
            } else {
                progressVisibility = 0;
            }
        } else {
            progressVisibility = 0;
        }
        // The button is only enabled when both the action and Wi-Fi are available.
        if ((dirtyFlags & 0x194L) == 0L || !actionEnabled) {
            wifiOn = false;
        }
        long groupFlags = dirtyFlags & 0x1a0L;
        int visibleGroupVisibility;
        if (groupFlags != 0L) {
            // An expanded item hides the visible group regardless of what isReadOnly returned.
            if (expanded) {
                hideVisibleGroup = true;
            }
            if (groupFlags != 0L) {
                dirtyFlags |= hideVisibleGroup ? 65536L : 32768L;
            }
            visibleGroupVisibility = hideVisibleGroup ? 8 : 0;
        } else {
            visibleGroupVisibility = 0;
        }
        // Each apply block uses the same mask as the computation that produced its values, so a
        // view is written only when its inputs changed in this pass.
        if ((dirtyFlags & 0x1c0L) != 0L) {
            this.label.setEnabled(enabled);
            // Passing enabled as the clickable argument leaves a disabled icon unclickable even
            // though a listener is set.
            ViewBindingAdapter.setOnClick(this.icon, iconClickListener, enabled);
            this.detail.setEnabled(enabled);
            this.summary.setEnabled(enabled);
            this.title.setEnabled(enabled);
            this.message.setEnabled(enabled);
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.icon.setAlpha(iconAlpha);
            }
        }
        if ((dirtyFlags & 0x180L) != 0L) {
            this.label.setText(labelTextRes);
            ImageViewBindingAdapter.setImageDrawable(this.icon, iconDrawable);
            this.detail.setText(detailTextRes);
            this.button.setOnClickListener(buttonClickListener);
            this.button.setVisibility(buttonVisibility);
            // The included switch row receives the same item, and its own pass runs through
            // executeBindingsOn at the end.
            this.switchItem.setWifiItem(viewModel);
        }
        if ((dirtyFlags & 0x1a0L) != 0L) {
            ImageSizeBindingAdapter.setWidth(this.icon, iconSize);
            ImageSizeBindingAdapter.setHeight(this.icon, iconSize);
            this.badge.setVisibility(badgeVisibility);
            this.visibleGroup.setVisibility(visibleGroupVisibility);
            this.hiddenGroup.setVisibility(hiddenGroupVisibility);
        }
        if ((dirtyFlags & 0x181L) != 0L) {
            TextViewBindingAdapter.setText(this.title, selectedText);
            this.badge.setImageResource(selectedIconRes);
        }
        // The badge listener never changes, so it is attached only on a full invalidation, which
        // the constructor triggers.
        if ((dirtyFlags & 0x100L) != 0L) {
            this.badge.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0x194L) != 0L) {
            AvmButtonExtensionsKt.setButtonEnabled(this.button, wifiOn, null);
        }
        if ((dirtyFlags & 0x18aL) != 0L) {
            AvmButtonExtensionsKt.setButtonText(this.button, buttonText, null);
        }
        if ((dirtyFlags & 0x182L) != 0L) {
            this.progress.setVisibility(progressVisibility);
        }
        // Runs the included binding's pending work in this same pass so that both update together.
        ViewDataBinding.executeBindingsOn(this.switchItem);
    }

    /**
     * Reports pending work if either this binding's flags or the included switch binding has any.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.switchItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Assigns 0x100 rather than ORing it, which discards finer bits. That is enough because 0x100
     * belongs to every apply mask, and the included binding is invalidated as well.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 256L;
        }
        this.switchItem.invalidateAll();
        requestRebind();
    }

    /**
     * Only the id that setWifiItem notifies with is accepted. Any other id returns false so the
     * caller knows the variable was not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean tempInteger2 = false;
        switch (variableId) {
            case 55: {
                this.setWifiItem((WifiAdapterListItemViewModel) variable);
                tempInteger2 = true;
            }
        }
        return tempInteger2;
    }

    /**
     * Forwards the owner so that the included binding observes its LiveData under the same
     * lifecycle.
     */
    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.switchItem.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field ids match the updateLiveDataRegistration slots in executeBindings; for example,
     * id 4 is the LiveData from getActionEnabled and is handled by onChangeBusy. A true result
     * means the change was recorded in dirtyFlags.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        boolean x = false;
        switch (localFieldId) {
            case 0: {
                x = this.onChangeSelected((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 1: {
                x = this.onChangeConnected((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 2: {
                x = this.onChangeWifiOn((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 3: {
                x = this.onChangeTitle((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 4: {
                x = this.onChangeBusy((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 5: {
                x = this.onChangeExpanded((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
            case 6: {
                x = this.onChangeEnabled((androidx.lifecycle.J_2) observable, fieldId);
                break;
            }
        }
        return x;
    }

    /**
     * Each handler reacts only to field id 0 and ORs its own bit: enabled 0x40, selected 0x1,
     * title 0x8, connected 0x2, wifiOn 0x4, busy 0x10, expanded 0x20.
     */
    private boolean onChangeEnabled(final androidx.lifecycle.J_2<Boolean> enabled, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 64L;
        }
        return true;
    }

    private boolean onChangeSelected(final androidx.lifecycle.J_2<Boolean> selected, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    private boolean onChangeTitle(final androidx.lifecycle.J_2<String> title, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 8L;
        }
        return true;
    }

    private boolean onChangeConnected(final androidx.lifecycle.J_2<Boolean> connected, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        return true;
    }

    private boolean onChangeWifiOn(final androidx.lifecycle.J_2<Boolean> wifiOn, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        return true;
    }

    private boolean onChangeBusy(final androidx.lifecycle.J_2<Boolean> busy, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 16L;
        }
        return true;
    }

    private boolean onChangeExpanded(final androidx.lifecycle.J_2<Boolean> expanded, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 32L;
        }
        return true;
    }

    static {
        // Registers one included layout under the view in slot 1, with its binding stored in slot
        // 13.
        INCLUDES.setIncludes(1, new String[]{"s4_list_item_switch_with_label_big"}, new int[]{13}, new int[]{2131558613});
        (SPARSE_IDS = new SparseIntArray()).put(2131362068, 14);
        WifiItemBinding2.SPARSE_IDS.put(2131362067, 15);
        WifiItemBinding2.SPARSE_IDS.put(2131362059, 16);
    }

    /**
     * Reusable forwarder for the button. setValue returns null for a null item, so no listener
     * gets attached, and onClick calls onButtonClick on the stored item.
     */
    public static class ToggleClickListener implements View.OnClickListener {
        private WifiAdapterListItemViewModel wifiItem;

        public ToggleClickListener setValue(final WifiAdapterListItemViewModel value) {
            this.wifiItem = value;
            return (this.wifiItem == null) ? null : this;
        }

        @Override
        public void onClick(final View arg0) {
            this.wifiItem.onButtonClick(arg0);
        }
    }

    /**
     * Same pattern for the icon: onClick forwards to onIconClick on the stored item.
     */
    public static class ActionClickListener implements View.OnClickListener {
        private WifiAdapterListItemViewModel wifiItem;

        public ActionClickListener setValue(final WifiAdapterListItemViewModel value) {
            this.wifiItem = value;
            return (this.wifiItem == null) ? null : this;
        }

        @Override
        public void onClick(final View arg0) {
            this.wifiItem.onIconClick(arg0);
        }
    }
    
    /**
     * mapBindings fills all 17 slots using view tags, INCLUDES and SPARSE_IDS before the private
     * constructor casts them.
     */
    public WifiItemBinding2(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, WifiItemBinding2.INCLUDES, WifiItemBinding2.SPARSE_IDS));
    }

    private WifiItemBinding2(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
        // A local field count of 7 reserves the LiveData slots 0 to 6 used by executeBindings. The
        // slot indexes passed here must stay aligned with INCLUDES and SPARSE_IDS.
        super(bindingComponent, view, 7, (Barrier)bindings[16], (TextView)bindings[10], (ImageView)bindings[2], (TextView)bindings[9], (TextView)bindings[8], (FrameLayout)bindings[15], (FrameLayout)bindings[14], (TextView)bindings[5], (TextView)bindings[4], (ImageView)bindings[6], (AvmButton)bindings[11], (FrameLayout)bindings[1], (ProgressBar)bindings[12]);
        // -1 marks everything dirty until invalidateAll below replaces it with 0x100.
        this.dirtyFlags = -1L;
        // mapBindings has already resolved these views through their tags, so the tags are
        // cleared.
        this.label.setTag((Object)null);
        this.icon.setTag((Object)null);
        this.detail.setTag((Object)null);
        this.summary.setTag((Object)null);
        this.title.setTag((Object)null);
        this.message.setTag((Object)null);
        this.badge.setTag((Object)null);
        this.button.setTag((Object)null);
        this.progressFrame.setTag((Object)null);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag((Object)"visibleWhenExpanded");
        this.switchItem = (ListItemSwitchWithLabelBigBinding)bindings[13];
        // Registers the included binding as contained in this one, so its rebind requests go
        // through this binding.
        this.setContainedBinding(this.switchItem);
        this.visibleGroup = (Group)bindings[3];
        this.visibleGroup.setTag((Object)null);
        this.hiddenGroup = (Group)bindings[7];
        this.hiddenGroup.setTag((Object)null);
        this.progress.setTag((Object)null);
        this.setRootTag(view);
        // Created before invalidateAll so that the first full pass has a listener to attach to the
        // badge.
        this.itemClickListener = (View.OnClickListener)new ClickCallback(this, 1);
        this.invalidateAll();
    }
}
