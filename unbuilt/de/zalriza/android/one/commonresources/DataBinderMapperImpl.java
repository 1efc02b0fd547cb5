/*
 * Lists only the data binding library's base adapters mapper as a dependency. It holds no layouts
 * of its own, so both getDataBinder variants return null.
 */
package de.zalriza.android.one.commonresources;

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
    // One entry, so the list is created with capacity 1.
    var result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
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
      // The tag map is empty, so any layout id ends here with null before any view is inspected.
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
