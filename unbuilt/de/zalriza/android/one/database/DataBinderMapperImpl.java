/*
 * Gathers the data binding mappers of the modules this one depends on, in a single list for the
 * Android data binding library. It defines no layouts of its own: its tag-required map is empty,
 * so every getDataBinder call comes back null.
 */
package de.zalriza.android.one.database;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredViews;

  static {
    tagRequiredViews = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 10 matches the entries: the base adapters mapper and nine module mappers,
    // including the common data models and common resources mappers.
    var result = new ArrayList<DataBinderMapper>(10);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.networkdevicecard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // With an empty map, get returns 0 for every layoutId, so no view is checked and the result
      // is always null.
      if (tagRequiredViews.get(layoutId) > 0) {
          if (view.getTag() == null) {
              throw new RuntimeException("view must have a tag");
          }
      }
      return null;
    }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
      if(view == null || view.length == 0) {
          return null;
      }
      if (tagRequiredViews.get(layoutId) <= 0) {
          return null;
      }
      // Only reached for a non-empty array and a flagged layout. The tag is then checked on the
      // first view alone.
      View view0 = view[0];
      if (view0.getTag() == null) {
          throw new RuntimeException("view must have a tag");
      }
      return null;
    }
}
