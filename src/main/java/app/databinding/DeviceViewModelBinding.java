package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.homenetwork2.DeviceCardBindingsKt;
import app.homenetwork2.DeviceDetailViewModel;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCardKtKt;
import de.zalriza.android.branolia2.R;

/**
 * Binding for layout device_view_model: a device row of the home network list, whose card shows
 * the view model's device and hands the card's actions to it.
 */
public final class DeviceViewModelBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final NetworkDeviceCard networkDeviceCard;

    private DeviceDetailViewModel viewModel;

    private DeviceViewModelBinding(FrameLayout rootView, NetworkDeviceCard networkDeviceCard) {
        this.rootView = rootView;
        this.networkDeviceCard = networkDeviceCard;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public DeviceDetailViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(DeviceDetailViewModel viewModel) {
        this.viewModel = viewModel;
        NetworkDeviceCardKtKt.bindViewModel(networkDeviceCard, viewModel.getDeviceInfo());
        networkDeviceCard.setMeshClickListener(view -> viewModel.onPrimaryAction(view.getContext()));
        networkDeviceCard.setSecondaryActionListener(view -> viewModel.onSecondaryAction(rootView.getContext()));
        networkDeviceCard.setPrimaryActionListener(view -> viewModel.onTertiaryAction(rootView.getContext()));
        networkDeviceCard.setInternetLockClickListener(view -> viewModel.onQuaternaryAction(rootView.getContext()));
        networkDeviceCard.setRealtimePriorityClickListener(view -> viewModel.onQuinaryAction(rootView.getContext()));
        networkDeviceCard.setShowDetailsButtonClickListener(view -> viewModel.onSenaryAction(view.getContext()));
        networkDeviceCard.setLaunchExternalLinkClickListener(view -> viewModel.openServiceUrl(view.getContext()));
        DeviceCardBindingsKt.setLongClickAction(networkDeviceCard, viewModel.getDeviceKey());
    }

    /** The values are shown as soon as the view model is set. */
    public void executePendingBindings() {
    }

    public static DeviceViewModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.device_view_model, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceViewModelBinding bind(View rootView) {
        int id = R.id.networkDeviceCard;
        NetworkDeviceCard networkDeviceCard = ViewBindings.findChildViewById(rootView, id);
        if (networkDeviceCard != null) {
            return new DeviceViewModelBinding((FrameLayout) rootView, networkDeviceCard);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
