/*
 * Declares ten dependency mappers, among them the core.domain one, and maps no layouts of its own.
 * Either getDataBinder overload does one lookup in tagRequiredIds, which is empty, so both end by
 * returning null.
 */
package de.zalriza.android.branolia.core.repository;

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
    // Capacity 10 equals the number of add calls, so the list never grows, and the base adapters
    // mapper is placed first.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.database.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.repository.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  /**
   * Shared by both overloads, and with no entries any lookup returns 0.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int requiredId = tagRequiredIds.get(layoutId);
    // Only a positive id would demand a tag, and 0 never passes this test.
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
    // Unlike the single-view overload, this one guards the argument itself before touching
    // views[0].
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredId = tagRequiredIds.get(layoutId);
    if (requiredId > 0) {
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
