/*
 * Binds a card layout holding a NetworkDeviceCard to a DeviceDetailViewModel and routes the card's
 * seven buttons back to the view model. The constructor creates one ViewClickListener per button,
 * each tagged with a number that onClick switches on. executeBindings attaches the listeners only
 * on a full invalidate, and copies the device info and key into the card whenever the view model
 * is replaced. The view model itself is not observed, so only setViewModel or invalidateAll leads
 * to a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.android.serviceobjects.viewclicklistener.ViewClickListener;
import app.homenetwork2.DeviceDetailViewModel;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard;

public class NetworkDeviceCardBinding extends DeviceViewModelBinding implements app.android.serviceobjects.viewclicklistener.ViewClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;

    @NonNull
    private final de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard deviceCard;

    // listeners
    private final android.view.View.OnClickListener settingsClickListener;

    /**
     * The listeners are final and created once, so they are attached only when bit 0x2 is set, not
     * on every view model change.
     */
    private final android.view.View.OnClickListener realtimePriorityClickListener;

    private final android.view.View.OnClickListener deviceDetailsClickListener;

    private final android.view.View.OnClickListener showDetailsClickListener;

    private final android.view.View.OnClickListener internetLockClickListener;

    private final android.view.View.OnClickListener meshClickListener;

    private final android.view.View.OnClickListener launchExternalLinkClickListener;

    /**
     * Bit 0x1 means the view model was replaced, and bit 0x2 means a full invalidate, which also
     * attaches the listeners. Starting at -1 sets every bit.
     */
    private long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 9 is the only one accepted; any other id returns false.
        if (9 == variableId) {
            setViewModel((DeviceDetailViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Without updateRegistration, changes inside the view model do not trigger a rebind; replacing
     * the view model does.
     */
    public void setViewModel(@Nullable DeviceDetailViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    public NetworkDeviceCardBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Two slots: index 0 is the CardView root and index 1 the NetworkDeviceCard.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private NetworkDeviceCardBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange below never
        // reports a change.
        super(bindingComponent, root, 0
            );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.deviceCard = (NetworkDeviceCard) bindings[1];
        this.deviceCard.setTag(null);
        setRootTag(root);
        // listeners
        this.settingsClickListener = new ViewClickListener(this, 7);
        // The number given to each listener picks its case in onClick: 7 for settings, 5 for
        // realtime priority, 6 for device details, 3 for show details, 4 for internet lock, 1 for
        // mesh and 2 for the external link.
        this.realtimePriorityClickListener = new ViewClickListener(this, 5);
        this.deviceDetailsClickListener = new ViewClickListener(this, 6);
        this.showDetailsClickListener = new ViewClickListener(this, 3);
        this.internetLockClickListener = new ViewClickListener(this, 4);
        this.meshClickListener = new ViewClickListener(this, 1);
        this.launchExternalLinkClickListener = new ViewClickListener(this, 2);
        // Sets 0x2, so the first executeBindings both attaches all listeners and binds the data.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public final void onClick(final int __internalId, final android.view.View view) {
        // Every case copies viewModel into a local once and does nothing when it is null, so a
        // click before setViewModel or after setViewModel(null) is ignored; each call receives the
        // root view's context.
        switch(__internalId) {
            // The mapping does not follow the listener names: 1 (mesh) goes to onPrimaryAction, 2
            // (external link) to openServiceUrl, 3 (show details) to onSenaryAction, 4 (internet
            // lock) to onQuaternaryAction, 5 (realtime priority) to onQuinaryAction, 6 (device
            // details) to onTertiaryAction, and 7 (settings) to onSecondaryAction.
            case 1: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onPrimaryAction(this.getRoot().getContext());
                }
                return;
            }
            case 2: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.openServiceUrl(this.getRoot().getContext());
                }
                return;
            }
            case 3: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onSenaryAction(this.getRoot().getContext());
                }
                return;
            }
            case 4: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onQuaternaryAction(this.getRoot().getContext());
                }
                return;
            }
            case 5: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onQuinaryAction(this.getRoot().getContext());
                }
                return;
            }
            case 6: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onTertiaryAction(this.getRoot().getContext());
                }
                return;
            }
            case 7: {
                app.homenetwork2.DeviceDetailViewModel deviceViewModel = viewModel;
                if (deviceViewModel != null) { 
                    deviceViewModel.onSecondaryAction(this.getRoot().getContext());
                }
                return;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.homenetwork2.DeviceDetailViewModel viewModel = this.viewModel;
        app.connection.ui.NetworkDeviceCardModel viewModelDeviceInfo = null;
        java.lang.String viewModelDeviceKey = null;

        // Example: setViewModel leaves the flags at 0x1. Since 0x1 & 0x3 is nonzero, the device
        // info and key are read and bound, while 0x1 & 0x2 is zero, so the listeners are left as
        // they are.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.deviceInfo
                    viewModelDeviceInfo = viewModel.getDeviceInfo();
                    // read viewModel.deviceKey
                    viewModelDeviceKey = viewModel.getDeviceKey();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null view model, both values stay null and are passed to the card's binding
            // helpers as null.
            app.homenetwork2.DeviceCardBindingsKt.setLongClickAction(this.deviceCard, viewModelDeviceKey);
            de.zalriza.android.adc.networkdevicecard.NetworkDeviceCardKtKt.bindViewModel(this.deviceCard, viewModelDeviceInfo);
        }
        if ((dirtyFlags & 0x2L) != 0) {
            this.deviceCard.setMeshClickListener(this.meshClickListener);
            this.deviceCard.setLaunchExternalLinkClickListener(this.launchExternalLinkClickListener);
            this.deviceCard.setShowDetailsButtonClickListener(this.showDetailsClickListener);
            this.deviceCard.setInternetLockClickListener(this.internetLockClickListener);
            this.deviceCard.setRealtimePriorityClickListener(this.realtimePriorityClickListener);
            // The device details listener (id 6, onTertiaryAction) becomes the card's primary
            // action, and the settings listener (id 7, onSecondaryAction) its secondary one.
            this.deviceCard.setPrimaryActionListener(this.deviceDetailsClickListener);
            this.deviceCard.setSecondaryActionListener(this.settingsClickListener);
        }
    }
}
