/*
 * Binds one expandable Wi-Fi list card to a WifiAdapterListItemViewModel and forwards the same
 * model to an included WifiStatusBinding. setWifiItem and the three LiveData listeners (expanded,
 * update trigger, enabled) only set bits in mDirtyFlags and request a rebind. executeBindings
 * later reads and clears those bits in one synchronized step and refreshes only the views whose
 * bits are set. Each pass re-registers the LiveData it reads, so swapping the model moves the
 * observers to the new model. The included binding is invalidated, checked for pending work, given
 * the lifecycle owner and executed together with this one.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import de.zalriza.android.adc.molecules.ExpandableCardView;
import de.zalriza.android.adc.timeline.views.TimelineContainerLayout;
import de.zalriza.android.one.commondata.models.comfort.WifiAdapter;
import de.zalriza.android.one.comfort.components.wifi.WifiAdapterListItemViewModel;
import de.zalriza.android.one.utils.ImageViewUtilsKtKt;
import app.livedata2.SingleLiveEvent;
import androidx.appcompat.content.res.AppCompatResources;

public class WifiCardBinding extends WifiItemBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final TimelineContainerLayout timelineContainer;
    private final WifiStatusBinding wifiItemFiStatus;
    private final LinearLayout switchLayout;
    /**
     * Kept across rebinds and re-pointed at the current model by bind, so a listener object is
     * only created on the first bind with a non-null model.
     */
    private WifiCardBinding.WifiClickListener switchShowDetailConfigurationAndroidViewViewOnClickListener;
    // 1, 2, 4: observed expanded, update trigger and enabled values; 8: wifiItem; 16: full rebind
    private long mDirtyFlags = -1L;

    public WifiCardBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: timeline container, card, switch layout, content, status icon, ssid,
        // subtitle, icon, the included status binding and title, in slot order 0 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private WifiCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 3 matches the three LiveData registrations at indexes 0, 1 and
        // 2 in executeBindings.
        super(bindingComponent, root, 3, (ImageView) bindings[7], (TextView) bindings[9], (ImageView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (ConstraintLayout) bindings[3], (ExpandableCardView) bindings[1]);
        this.icon.setTag((Object) null);
        this.statusIcon.setTag((Object) null);
        this.ssid.setTag((Object) null);
        this.subtitle.setTag((Object) null);
        this.content.setTag((Object) null);
        this.timelineContainer = (TimelineContainerLayout) bindings[0];
        this.timelineContainer.setTag((Object) null);
        this.switchLayout = (LinearLayout) bindings[2];
        this.switchLayout.setTag((Object) null);
        this.wifiItemFiStatus = (WifiStatusBinding) bindings[8];
        // Registering the included binding routes its rebind requests through this binding.
        this.setContainedBinding(this.wifiItemFiStatus);
        this.card.setTag("applySeparator");
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 16 is the full-rebind bit; it passes every mask in executeBindings, so all views are
            // refreshed on the next pass.
            this.mDirtyFlags = 16L;
        }

        // The included binding is invalidated too, because this binding only hands it the model
        // and then runs its bindings.
        this.wifiItemFiStatus.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // Pending work in the included binding also counts, since executeBindings runs it.
        if (this.wifiItemFiStatus.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets the included binding's LiveData observers follow the same
        // lifecycle.
        this.wifiItemFiStatus.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (55 == variableId) {
            this.setWifiItem((WifiAdapterListItemViewModel)variable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setWifiItem(WifiAdapterListItemViewModel wifiItem) {
        // The field is written before bit 8 is set, so any pass that sees the bit reads the new
        // model.
        this.wifiItem = wifiItem;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(55);
        super.requestRebind();
    }

    private boolean onChangeWifiItemEnabled(MutableLiveData<Boolean> wifiEnabled, int fieldId) {
        // Only fieldId 0, the id LiveData change notifications carry, marks the value dirty; the
        // expanded and update-trigger handlers follow the same rule with bits 1 and 2.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 4L;
                return true;
            }
        }
    }

    private boolean onChangeWifiItemExpanded(MutableLiveData<Boolean> expanded, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                return true;
            }
        }
    }

    private boolean onChangeWifiItemUpdateTrigger(SingleLiveEvent<Boolean> updateTrigger, int fieldId) {
        if (fieldId != 0) {
            return false;
        } else {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
                return true;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateLiveDataRegistration: 0 expanded, 1 update
        // trigger, 2 enabled.
        switch(localFieldId) {
            case 0:
                return this.onChangeWifiItemExpanded((MutableLiveData)object, fieldId);
            case 1:
                return this.onChangeWifiItemUpdateTrigger((SingleLiveEvent)object, fieldId);
            case 2:
                return this.onChangeWifiItemEnabled((MutableLiveData)object, fieldId);
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving during this pass sets
            // fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        WifiAdapterListItemViewModel wifiItem = this.wifiItem;
        boolean expanded = false;
        int statusColor = 0;
        Drawable expandIcon;
        WifiClickListener contentClickListener;
        String channelName;
        int iconRes;
        // 0x1f covers bits 1, 2, 4, 8 and 16; with none set, every derived value keeps its empty
        // default and the view updates below are skipped.
        if ((dirtyFlags & 0x1fL) != 0L) {
            // 0x19 means expanded, model or full rebind. For example, flags 1 after the expanded
            // LiveData fires pass this mask but not 0x18, so only the expand icon and the card
            // state are refreshed.
            long expandedDirtyFlags = dirtyFlags & 0x19L;
            if (expandedDirtyFlags != 0L) {
                LiveData wifiItemExpanded;
                if (wifiItem != null) {
                    wifiItemExpanded = wifiItem.getExpandState();
                } else {
                    wifiItemExpanded = null;
                }

                // Re-registering on each pass attaches the observer to the current model's
                // LiveData; a null model passes null and drops the old registration.
                this.updateLiveDataRegistration(0, wifiItemExpanded);
                // safeUnbox turns a null LiveData or a null value into false, so a missing model
                // shows the collapsed state and its icon.
                expanded = ViewDataBinding.safeUnbox(wifiItemExpanded != null ? (Boolean)wifiItemExpanded.getValue() : null);
                if (expandedDirtyFlags != 0L) {
                    dirtyFlags |= expanded ? 256L : 128L;
                }

                expandIcon = AppCompatResources.getDrawable(this.icon.getContext(), expanded ? 2131231429 : 2131231428);
            } else {
                expandIcon = null;
            }

            // 0x18 means model or full rebind: the click listener, status icon, channel name and
            // included model only change when the model itself does.
            if ((dirtyFlags & 0x18L) != 0L) {
                WifiAdapter adapter;
                if (wifiItem != null) {
                    WifiClickListener tmpSwitchShowDetailConfigurationAndroidViewViewOnClickListener = this.switchShowDetailConfigurationAndroidViewViewOnClickListener;
                    if (tmpSwitchShowDetailConfigurationAndroidViewViewOnClickListener == null) {
                        tmpSwitchShowDetailConfigurationAndroidViewViewOnClickListener = new WifiClickListener();
                        this.switchShowDetailConfigurationAndroidViewViewOnClickListener = tmpSwitchShowDetailConfigurationAndroidViewViewOnClickListener;
                    }

                    // The model is non-null here, so bind returns the cached listener, now
                    // pointing at this model.
                    contentClickListener = tmpSwitchShowDetailConfigurationAndroidViewViewOnClickListener.bind(wifiItem);
                    adapter = wifiItem.getAdapter();
                    iconRes = wifiItem.getIconRes();
                } else {
                    iconRes = 0;
                    contentClickListener = null;
                    adapter = null;
                }

                channelName = adapter != null ? adapter.getChannelName() : null;
            } else {
                iconRes = 0;
                contentClickListener = null;
                channelName = null;
            }

            // 0x1a means update trigger, model or full rebind; the same mask also decides whether
            // the subtitle is recomputed further down.
            long updateTriggerDirtyFlags = dirtyFlags & 0x1aL;
            if (updateTriggerDirtyFlags != 0L) {
                LiveData wifiItemUpdateTrigger;
                if (wifiItem != null) {
                    wifiItemUpdateTrigger = wifiItem.getUpdateTrigger();
                } else {
                    wifiItemUpdateTrigger = null;
                }

                this.updateLiveDataRegistration(1, wifiItemUpdateTrigger);
                boolean updateTriggered = ViewDataBinding.safeUnbox(wifiItemUpdateTrigger != null ? (Boolean)wifiItemUpdateTrigger.getValue() : null);
                if (updateTriggerDirtyFlags != 0L) {
                    // Either value sets bit 512 or 1024, so the subtitle test at the end passes
                    // whenever this block ran, whatever the trigger held.
                    dirtyFlags |= updateTriggered ? 1024L : 512L;
                }
            }

            long enabledDirtyFlags = dirtyFlags & 0x1cL;
            if (enabledDirtyFlags != 0L) {
                LiveData wifiItemEnabled;
                if (wifiItem != null) {
                    wifiItemEnabled = wifiItem.getEnabled();
                } else {
                    wifiItemEnabled = null;
                }

                this.updateLiveDataRegistration(2, wifiItemEnabled);
                boolean wifiItemWifiEnabledBooleanDataValueOf = ViewDataBinding.safeUnbox(wifiItemEnabled != null ? (Boolean)wifiItemEnabled.getValue() : null);
                if (enabledDirtyFlags != 0L) {
                    dirtyFlags |= wifiItemWifiEnabledBooleanDataValueOf ? 64L : 32L;
                }

                // The status icon color comes from one of two color resources chosen by the
                // enabled value; a null model or value picks the one used for false.
                statusColor = ViewDataBinding.getColorFromResource(this.statusIcon, wifiItemWifiEnabledBooleanDataValueOf ? 2131100626 : 2131100658);
            }
        } else {
            iconRes = 0;
            expandIcon = null;
            contentClickListener = null;
            channelName = null;
        }

        // For example, flags 2 from the update trigger set bit 512 or 1024 above, so getSummary is
        // called with the root's context; with flags 1 only, neither bit is set and the summary is
        // not read.
        String subtitleText = (dirtyFlags & 0x600L) != 0L && wifiItem != null ? wifiItem.getSummary(this.getRoot().getContext()) : null;
        long subtitleDirtyFlags = dirtyFlags & 0x1aL;
        if (subtitleDirtyFlags == 0L) {
            subtitleText = null;
        }

        if ((dirtyFlags & 0x19L) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.icon, expandIcon);
            this.card.setExpanded(expanded);
        }

        if ((dirtyFlags & 0x18L) != 0L) {
            // With a null model, iconRes 0 and a null channel name are applied to the status icon
            // and ssid.
            this.statusIcon.setImageResource(iconRes);
            TextViewBindingAdapter.setText(this.ssid, channelName);
            this.content.setOnClickListener(contentClickListener);
            this.wifiItemFiStatus.setWifiItem(wifiItem);
        }

        if ((dirtyFlags & 0x1cL) != 0L) {
            ImageViewUtilsKtKt.applyColorFilter(this.statusIcon, statusColor);
        }

        if (subtitleDirtyFlags != 0L) {
            TextViewBindingAdapter.setText(this.subtitle, subtitleText);
        }

        // Runs the included binding in this same pass, so it shows the model handed over above
        // without waiting for its own rebind.
        ViewDataBinding.executeBindingsOn(this.wifiItemFiStatus);
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The included layout fills slot 8 inside the switch layout at slot 2; slot 9 comes from
        // the id lookup below.
        sIncludes.setIncludes(2, new String[]{"list_item_comfort_wlan_bottom"}, new int[]{8}, new int[]{2131558500});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362061, 9);
    }

    public static class WifiClickListener implements View.OnClickListener {
        private WifiAdapterListItemViewModel value;

        public WifiCardBinding.WifiClickListener bind(WifiAdapterListItemViewModel value) {
            this.value = value;
            // Returning null for a null model clears the view's click listener instead of
            // installing one with nothing to call.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onExpandToggle(arg0);
        }
    }
}
