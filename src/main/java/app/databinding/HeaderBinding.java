/*
 * Binding for device_connection_detail_view_wrapper, whose root is itself the
 * DeviceConnectionDetailView; setViewModel pushes the model's current device list into that view
 * through DeviceConnectionDetailBinder. The list is read once per call and not observed, so later
 * changes show only if setViewModel runs again.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.util.Collections;
import java.util.List;

import app.homenetwork.connection.DeviceConnectionDetailBinder;
import app.homenetwork2.NetworkDeviceListViewModel;
import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.homenetwork.view.DeviceConnectionDetailView;
import mesh.MeshDetailNode;

/**
 * Binding for layout device_connection_detail_view_wrapper: the header of the device detail list,
 * whose DeviceConnectionDetailView shows the view model's chain of devices.
 */
public final class HeaderBinding implements ViewBinding {
    private final DeviceConnectionDetailView rootView;

    private NetworkDeviceListViewModel viewModel;

    private HeaderBinding(DeviceConnectionDetailView rootView) {
        this.rootView = rootView;
    }

    @Override
    public DeviceConnectionDetailView getRoot() {
        return rootView;
    }

    public NetworkDeviceListViewModel getViewModel() {
        return viewModel;
    }

    /** Shows the devices the view model holds when it is set. */
    public void setViewModel(NetworkDeviceListViewModel viewModel) {
        this.viewModel = viewModel;
        List<MeshDetailNode> devices = viewModel.getDevices().getValue();
        // A null LiveData value is replaced by an empty list, so the view is always given a list.
        DeviceConnectionDetailBinder.applyDeviceList(rootView, devices != null ? devices : Collections.emptyList());
    }

    public static HeaderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters at inflation; adding the view is left to
        // attachToParent.
        View root = inflater.inflate(R.layout.device_connection_detail_view_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new HeaderBinding((DeviceConnectionDetailView) root);
    }
}
