package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.connection.ui.NetworkDeviceCardModel;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCard;
import de.zalriza.android.adc.networkdevicecard.NetworkDeviceCardKtKt;
import de.zalriza.android.branolia2.R;

/**
 * Binding whose layout (list_item_connection_detail_device) takes a NetworkDeviceCardModel: its
 * single NetworkDeviceCard shows the model. dataModel stays null until setDataModel assigns it.
 */
public final class DataModelBinding implements ViewBinding {

    private final NetworkDeviceCard deviceCard;

    protected NetworkDeviceCardModel dataModel;

    private DataModelBinding(NetworkDeviceCard deviceCard) {
        this.deviceCard = deviceCard;
    }

    @Override
    public NetworkDeviceCard getRoot() {
        return deviceCard;
    }

    /**
     * Null is a permitted value.
     */
    public void setDataModel(@Nullable NetworkDeviceCardModel dataModel) {
        this.dataModel = dataModel;
        if (dataModel != null) {
            NetworkDeviceCardKtKt.bindViewModel(deviceCard, dataModel);
        }
    }

    public static DataModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_connection_detail_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DataModelBinding((NetworkDeviceCard) root);
    }
}
