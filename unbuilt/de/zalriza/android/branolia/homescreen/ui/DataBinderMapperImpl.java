/*
 * Gives the data-binding framework a mapper that binds none of its own layouts and declares
 * fourteen dependency mappers, among them seven adc mappers, core.ui and the homescreen domain
 * mapper. collectDependencies builds that list anew on each call. Both getDataBinder overloads
 * look the layout id up in the same empty static table. Because SparseIntArray.get returns 0 for a
 * missing key, the tag check is skipped and null is returned for every id.
 */
package de.zalriza.android.branolia.homescreen.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Sized for the fourteen mappers added below, so the list never grows.
    final List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(14);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.animation.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.atoms_device_icons.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.fds_symbols.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.core.ui.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.homescreen.domain.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
  // Any id, say 42, gives 0 here because the table holds no entries, so the test 0 > 0 fails.
  int localizedLayoutId = tagRequiredLayouts.get(layoutId);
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
    // Returns null early for null or empty input, so views[0] is never read out of range.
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
