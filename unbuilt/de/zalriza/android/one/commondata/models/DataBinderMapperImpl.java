/*
 * Tells the Android data binding library which other modules' mappers to consult. It creates no
 * bindings itself, because its map of layouts that need a tag is empty. Both getDataBinder
 * variants therefore reach a return of null, which leaves binding to the listed dependencies.
 */
package de.zalriza.android.one.commondata.models;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Sparse map from layout id to a flag saying a tagged view is needed. It starts empty, so any
   * lookup returns 0.
   */
  private static final SparseIntArray tagRequiredViews;

  static {
    tagRequiredViews = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 9 matches the entries added: the base adapters mapper and eight module
    // mappers.
    var result = new ArrayList<DataBinderMapper>(9);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.actioncard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.networkdevicecard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // A lookup returns 0 for any layout id here, so the tag check is skipped and the method
      // returns null.
      if (tagRequiredViews.get(layoutId) > 0) {
          if (view.getTag() == null) {
              throw new RuntimeException("view must have a tag");
          }
      }
      return null;
    }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
      // Returns early on a null or empty array, before view[0] would be read. Only the first
      // view's tag is checked.
      if(view == null || view.length == 0) {
          return null;
      }
      if (tagRequiredViews.get(layoutId) <= 0) {
          return null;
      }
      View view0 = view[0];
      if (view0.getTag() == null) {
          throw new RuntimeException("view must have a tag");
      }
      return null;
    }
}
