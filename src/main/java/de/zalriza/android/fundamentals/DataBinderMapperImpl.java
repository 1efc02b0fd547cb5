/*
 * Turns a layout id and the tag on an inflated root view into the generated binding for one of two
 * layouts, log activity and log list entry. The static table translates the LayoutIds values into
 * local case numbers 1 and 2, which getDataBinder switches on. getLayoutId does the reverse step,
 * from a tag string back to the LayoutIds value. Layouts outside the table yield null or 0, and
 * collectDependencies names the base adapters mapper as this mapper's dependency.
 */
package de.zalriza.android.fundamentals;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import res.LayoutIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray layoutIds;
  static {
    // Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 marks
    // an unknown layout in the checks below.
    layoutIds = new SparseIntArray(2);
    layoutIds.put(LayoutIds.logActivity, 1);
    layoutIds.put(LayoutIds.logListEntry, 2);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Example: passing LayoutIds.logListEntry gives 2, so the root view's tag must equal
    // "layout/log_list_entry_0"; any other tag throws an IllegalArgumentException that names the
    // tag received, and a null tag throws even earlier.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/log_activity_0".equals(tag)) {
            return new databinding.LogActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for log_activity is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/log_list_entry_0".equals(tag)) {
            return new databinding.LogListEntryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for log_list_entry is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // Even for the two known layouts, this overload only checks the first view's tag and then
    // returns null; it builds no multi-root binding.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Tags must match exactly, including the trailing _0 suffix; any other string, or null, gives
    // 0.
    if ("layout/log_activity_0".equals(tag)) return LayoutIds.logActivity;
    if ("layout/log_list_entry_0".equals(tag)) return LayoutIds.logListEntry;
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
}
