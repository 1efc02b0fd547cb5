/*
 * Data-binding mapper whose layout table is empty. collectDependencies returns one mapper from the
 * base adapters library, and both getDataBinder overloads return null for every layout id, because
 * SparseIntArray reads a missing key as 0.
 */
package org.adw.library.widgets.discreteseekbar;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public DataBinderMapperImpl() {}

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag check is reached only for a layout id with a positive entry in viewTypes.
        if(viewTypes.get(layoutId) <= 0) {
            return null;
        } else if(view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty view array returns null before the layout lookup, so views[0] is read
        // only when it exists.
        if(views != null && views.length != 0) {
            if(viewTypes.get(layoutId) <= 0) {
                return null;
            } else if(views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static final SparseIntArray viewTypes;

    static {
        viewTypes = new SparseIntArray(0);
    }
}
