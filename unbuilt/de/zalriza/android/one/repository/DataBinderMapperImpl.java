/*
 * Ties this module's data binding to nineteen mappers from the modules and library it depends on,
 * including the database and network modules. Its own layout table is empty, so both getDataBinder
 * overloads return null and lookups are left to those mappers.
 */
package de.zalriza.android.one.repository;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * No layout ids are ever put into this table, so get yields 0 for any key and the tag check
   * never throws.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 19 matches the count of mappers added below, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(19);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_device_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxlogin.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxsearch.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxutils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.hintcard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.utils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.database.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // A layout of this module would need a tag on its root view to be bound; with the empty
      // table this branch is not reached.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is accessed.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returning null leaves binding of the layout to another mapper.
    return null;
  }
}
