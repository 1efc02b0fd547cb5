/*
 * Abstract view binding whose concrete subclass receives a NetworkDeviceCardModel through
 * setDataModel. Both inflate overloads build it from one fixed layout, and the short form supplies
 * the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.connection.ui.NetworkDeviceCardModel;

public abstract class DataModelBinding extends ViewDataBinding {

    public abstract void setDataModel(@Nullable NetworkDeviceCardModel dataModel);

    /**
     * Protected storage for the card model, so the concrete binding can read it.
     */
    protected NetworkDeviceCardModel dataModel;

    protected DataModelBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public static DataModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DataModelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent, Object root) {
        // The cast succeeds only if the binding created for that layout extends DataModelBinding;
        // otherwise a ClassCastException is thrown.
        return (DataModelBinding) ViewDataBinding.inflateInternal(inflater, 2131558501, parent, attachToParent, root);
    }
}
