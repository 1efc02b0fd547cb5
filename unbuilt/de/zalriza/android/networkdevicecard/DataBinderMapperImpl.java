/*
 * Maps layout ids to the data binding classes of the network device card module, and lists the
 * binder mappers of the modules it depends on. The static table turns a layout id into a local
 * index. getDataBinder then checks the view's layout tag before building the binding.
 */
package de.zalriza.android.networkdevicecard;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import kb.BindingIds;
import lb.NetworkDeviceCardBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * SparseIntArray.get returns 0 for unknown keys, so only indexes above 0 mark layouts this
   * module owns.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(BindingIds.NETWORK_DEVICE_CARD, 1);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The listed mappers let the binding framework find layouts that belong to other modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.actioncard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Layouts owned by other modules give index 0 and fall through to null, so another mapper can
    // handle them.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match this exact layout string. A view tagged for a different layout file
          // raises IllegalArgumentException instead of being bound wrongly.
          if("layout/network_device_card_0".equals(tag)) {
            return new NetworkDeviceCardBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for network_device_card is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // A null or empty array returns null before any tag is read.
    if(view == null || view.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so after the tag check this method returns null for every layout,
      // and a known layout whose first view has no tag throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }
}
