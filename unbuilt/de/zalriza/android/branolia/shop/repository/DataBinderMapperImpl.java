/*
 * Declares a data-binding mapper that owns no layouts and lists twelve dependency mappers, among
 * them the shop domain mapper and the database, network, repository and utils ones. Each call to
 * collectDependencies builds a new list in a fixed order. The two getDataBinder overloads share
 * the empty static table tagRequiredLayouts. A layout would need a tagged root view only if the
 * table mapped it to a positive value, and none is mapped, so both overloads return null.
 */
package de.zalriza.android.branolia.shop.repository;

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
    // Capacity 12 matches the twelve adds, so the list is not resized.
    final List<DataBinderMapper> mappers = new ArrayList<DataBinderMapper>(12);
    mappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.core.repository.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.branolia.shop.domain.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.database.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.repository.DataBinderMapperImpl());
    mappers.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return mappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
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
    // Null or zero-length input ends here with null, before views[0] is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = tagRequiredLayouts.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag would be checked.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
