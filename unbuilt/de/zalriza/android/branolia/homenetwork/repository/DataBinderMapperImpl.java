/*
 * Collects twelve dependency mappers, including core.domain, core.repository and
 * homenetwork.domain plus the database, network, repository and utils packages under one, and maps
 * no layouts itself. Both getDataBinder overloads share one empty lookup table and return null
 * after it.
 */
package de.zalriza.android.branolia.homenetwork.repository;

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
    // The capacity of 12 equals the adds below, so the backing array is never resized.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(12);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.repository.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.homenetwork.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.database.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.repository.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static and final, so one empty table serves all instances, and get returns 0 for any missing
   * key.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: layoutId 3 looks up 0, the tag test is not reached, and null is returned.
    int requiredId = tagRequiredIds.get(layoutId);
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
    // Guards both null and empty arrays first, returning null as the fall-through path also does.
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredId = tagRequiredIds.get(layoutId);
    if (requiredId > 0) {
      if (views[0].getTag() == null) {
        // Would fire only for a positive table entry, which this empty table cannot supply.
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
