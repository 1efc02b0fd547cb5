/*
 * Gives the data-binding framework a mapper that binds no layouts of its own and returns six
 * dependency mappers from collectDependencies. Both getDataBinder overloads look the layout id up
 * in a private, empty static table and then return null, so binding is left to the listed mappers.
 */
package de.zalriza.android.branolia.homescreen.domain;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Never written after construction, so every get on it returns SparseIntArray's default of 0.
   */
  private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity equals the six mappers added below, and a new list is built on each call.
    final List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(6);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
  int localizedLayoutId = tagRequiredLayouts.get(layoutId);
  // Only a positive entry would demand a tag; with the table empty this branch is skipped.
  if(localizedLayoutId > 0) {
    final Object tag = view.getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
  }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
