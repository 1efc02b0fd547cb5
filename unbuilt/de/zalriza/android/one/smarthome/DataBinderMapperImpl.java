/*
 * Supplies the app-level entry point for data binding through collectDependencies, which returns
 * twenty-six mappers: the androidx base adapters plus one mapper per library module. Among them is
 * the legacy smarthome utils mapper. The module registers no layouts itself, so both getDataBinder
 * overloads return null and bindings must come from the listed mappers. Each call to
 * collectDependencies builds new mapper instances.
 */
package de.zalriza.android.one.smarthome;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds no entries, so every lookup returns the SparseIntArray default of 0.
   */
  private static final SparseIntArray layoutsNeedingTag = new SparseIntArray(0);

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 26 equals the number of add calls that follow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(26);
    // Entries are not deduplicated: the legacy smarthome utils mapper added below lists the base
    // adapters, timeline, fundamentals, commondata models, database and utils mappers again, and
    // all of them also appear directly in this list.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.appintro.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.avm_qr_code_scanner.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxlogin.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxsearch.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.boxutils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.feedback.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.networkdevicecard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.opensourcelibraries.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.preferences.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.twofactorauth.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.utils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.validation.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.wizard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.branolia.vpn.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.database.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.legacy.smarthome.utils.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.repository.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // For any layoutId, say 5, get(5) returns 0. Because 0 > 0 is false, no tag is read.
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // A null result tells the caller that this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // Returning before the lookup means views[0] is only read from a non-empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutsNeedingTag.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Gives the same null outcome as the single-view overload, because the lookup also yields 0
    // here.
    return null;
  }
}
