/*
 * Builds a dependency list of fifteen mappers spanning the adc packages, fundamentals,
 * core.domain, core.ui, homenetwork.domain and two packages under one, and maps no layouts itself.
 * Its getDataBinder overloads check each layoutId against the empty tagRequiredIds map and then
 * return null.
 */
package de.zalriza.android.branolia.homenetwork.ui;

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
    // Capacity 15 matches the fifteen adds, so the list needs no resizing, and every call builds
    // new mapper objects.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(15);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.animation.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_device_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.fds_symbols.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.networkdevicecard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.ui.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.homenetwork.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    return result;
  }

  /**
   * An empty map, so any layout id looks up SparseIntArray's default value of 0.
   */
  private static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: layoutId 20 gives requiredId 0, the tag check is skipped, and null follows.
    int requiredId = tagRequiredIds.get(layoutId);
    if (requiredId > 0) {
      if (view.getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for every layout, as the table holds no entries.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Checked before indexing so an empty array cannot raise ArrayIndexOutOfBoundsException.
    if (views == null || views.length == 0) {
      return null;
    }
    int requiredId = tagRequiredIds.get(layoutId);
    if (requiredId > 0) {
      // Only views[0] is inspected, and later views in the array are ignored.
      if (views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
