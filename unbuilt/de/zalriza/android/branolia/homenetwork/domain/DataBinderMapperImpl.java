/*
 * Returns six dependency mappers, core.domain among them, and binds no layouts itself; both
 * getDataBinder overloads consult the empty tagRequiredIds map and return null.
 */
package de.zalriza.android.branolia.homenetwork.domain;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call allocates a new list sized for exactly six entries, so changes a caller makes
    // never reach later calls.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    return result;
  }

  /**
   * Capacity 0 and no puts in this class leave the map empty for its whole life.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int requiredId = tagRequiredIds.get(layoutId);
    // Requires a positive id, and the empty map supplies 0, so no tag is demanded.
    if (requiredId > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredId = tagRequiredIds.get(layoutId);
    if (requiredId > 0) {
      // Only the first view's tag would be checked, and the rest of the array is never read.
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
