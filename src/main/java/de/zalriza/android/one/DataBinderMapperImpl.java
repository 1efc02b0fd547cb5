/*
 * Maps the app's data binding layouts to their generated binding classes for the androidx data
 * binding runtime. A static SparseIntArray, filled once at class load, turns each R.layout id into
 * a small local number. getDataBinder switches on that number, checks the root view's tag string
 * against the one expected for that layout and constructs the matching binding. getLayoutId runs
 * the other way, from tag string to R.layout id, and collectDependencies names the other modules'
 * mappers, which resolve their own layouts. The table, the getDataBinder switch and the
 * getLayoutId switch must list the same layouts with matching numbers and tags for a layout to
 * bind.
 */
package de.zalriza.android.one;

import app.databinding.NasFragmentMvvmBinding;
import app.databinding.NasProgressDialogFragmentBinding;
import app.databinding.NasFolderRemoteMvvmBinding;
// import app.databinding.NasRunningDialogFragmentBinding;
// import app.databinding.DeviceConnectionDetailViewWrapperBinding;
// import app.databinding.DialogFragmentRenameDeviceBinding;
import app.databinding.FragmentComfortFunctionsBinding;
// import app.databinding.FragmentDeviceConnectionDetailBinding;
// import app.databinding.FragmentRemoteBoxAccessHelperBinding;
// import app.databinding.ListItemComfortSectionEmptyBinding;
// import app.databinding.ListItemComfortSectionHeaderBinding;
// import app.databinding.ListItemComfortSectionSubheaderBinding;
// import app.databinding.TimelineSwitchItemBinding;
import app.databinding.ToolbarConstraintBinding;
import app.databinding.WifiCardBinding;
import app.databinding.PagerContentBinding;
// import app.databinding.WifiItemBinding2;
import app.databinding.WifiInfoBinding;
import app.databinding.NetworkDeviceCardBindingImpl;
import app.databinding.NasFolderChooserBindingImpl;
import app.databinding.FilelinkActionDialogBindingImpl;
import app.databinding.VpnBindingImpl;
import app.databinding.FilelinkChooserDialogBinding2;
import app.databinding.ItemPreviewBinding;
import app.databinding.NetworkDeviceCardBinding;
import app.databinding.TextViewBinding;
import app.databinding.MeshBinding;
import app.databinding.ImageViewerFlipperBinding;
import app.databinding.NasFolderBackMvvmBinding;
import app.databinding.NasDialogFragmentBinding;
import app.databinding.NasFolderItemMvvmBinding;
import app.databinding.ToolbarLayoutBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Initial capacity 32 matches the 32 entries put below, so filling the table never grows it.
   * Entries, cases and module mappers marked "//" wait for their screens' bindings and layouts
   * (home network, comfort, VPN, two-factor, drawer: other parts) and go back in with them.
   */
  private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(32);

  static {
    // Each key is an R.layout id and each value is the case number getDataBinder switches on.
    // Values must stay above 0, because SparseIntArray.get returns 0 for an absent key and
    // getDataBinder reads 0 as a layout this mapper does not own.
    LAYOUT_IDS.put(R.layout.activity_device_connection_detail, 1);
    LAYOUT_IDS.put(R.layout.activity_image_viewer, 2);
    LAYOUT_IDS.put(R.layout.activity_two_factor_auth, 3);
    // LAYOUT_IDS.put(R.layout.device_connection_detail_view_wrapper, 4);
    // LAYOUT_IDS.put(R.layout.dialog_fragment_rename_device, 5);
    LAYOUT_IDS.put(R.layout.fragment_comfort_functions, 6);
    // LAYOUT_IDS.put(R.layout.fragment_device_connection_detail, 7);
    LAYOUT_IDS.put(R.layout.fragment_image_viewer, 8);
    // LAYOUT_IDS.put(R.layout.fragment_remote_box_access_helper, 9);
    LAYOUT_IDS.put(R.layout.home_network_mesh_view, 10);
    // LAYOUT_IDS.put(R.layout.list_item_comfort_section_empty, 11);
    // LAYOUT_IDS.put(R.layout.list_item_comfort_section_header, 12);
    // LAYOUT_IDS.put(R.layout.list_item_comfort_section_subheader, 13);
    // LAYOUT_IDS.put(R.layout.list_item_comfort_switch_with_label, 14);
    LAYOUT_IDS.put(R.layout.list_item_comfort_wlan, 15);
    // Entries 16 to 29 run one after another. A new layout needs a number not yet used in this
    // table and a case in getDataBinder with that same number.
    LAYOUT_IDS.put(R.layout.list_item_comfort_wlan_bottom, 16);
    LAYOUT_IDS.put(R.layout.list_item_connection_detail_device, 17);
    LAYOUT_IDS.put(R.layout.list_item_connection_view_node, 18);
    LAYOUT_IDS.put(R.layout.list_item_home_network_device, 19);
    LAYOUT_IDS.put(R.layout.list_item_home_network_header, 20);
    LAYOUT_IDS.put(R.layout.nas_dialog_filelink_action, 21);
    LAYOUT_IDS.put(R.layout.nas_dialog_filelink_chooser, 22);
    LAYOUT_IDS.put(R.layout.nas_dialog_folder_chooser, 23);
    LAYOUT_IDS.put(R.layout.nas_dialog_fragment, 24);
    LAYOUT_IDS.put(R.layout.nas_folder_back_mvvm, 25);
    LAYOUT_IDS.put(R.layout.nas_folder_item_mvvm, 26);
    LAYOUT_IDS.put(R.layout.nas_folder_remote_mvvm, 27);
    LAYOUT_IDS.put(R.layout.nas_fragment_mvvm, 28);
    LAYOUT_IDS.put(R.layout.nas_progress_dialog_fragment, 29);
    // LAYOUT_IDS.put(R.layout.nas_running_dialog_fragment, 30);
    LAYOUT_IDS.put(R.layout.toolbar_vpn_switch, 31);
    // 32 is the highest number in use, and the switch in getDataBinder also ends at case 32.
    LAYOUT_IDS.put(R.layout.view_drawer_menu_item, 32);
  }

  /**
   * The data binding runtime combines this mapper with the ones returned here, so a layout owned
   * by another module is looked up by that module's mapper rather than in this class's table.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 43 only presizes the list. Three mappers are added, and the list would grow past 43
    // without error.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(43);
    // The base adapters mapper comes from the androidx data binding library itself; the timeline
    // and fundamentals mappers follow as the other modules handed to the runtime.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.actioncard.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.adc_core.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.animation.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.appintro.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.atoms.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.atoms_device_icons.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.atoms_icons.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.avm_qr_code_scanner.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.boxlogin.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.boxsearch.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.boxutils.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.fds_symbols.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.feedback.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.hintcard.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.molecules.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.networkdevicecard.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.opensourcelibraries.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.preferences.DataBinderMapperImpl());
    result.add(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.twofactorauth.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.utils.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.validation.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.adc.wizard.DataBinderMapperImpl());
    result.add(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.core.domain.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.core.ui.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.domain.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homenetwork.domain.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homenetwork.repository.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homenetwork.ui.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homescreen.domain.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homescreen.repository.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.homescreen.ui.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.shop.domain.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.shop.repository.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.shop.ui.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.branolia.vpn.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.one.commondata.models.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.one.commonresources.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.one.network.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.one.repository.DataBinderMapperImpl());
    // result.add(new de.zalriza.android.one.utils.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns a new binding for a view inflated from one of this mapper's layouts, or null when
   * layoutId is not in the table. The lookup goes in two steps: layout id to local number, then
   * local number plus the root view's tag to one constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.nas_fragment_mvvm gives 28 and leads to case 28. An id absent from the
    // table gives 0 and skips straight to the final return null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong to this mapper, so views of other
      // layouts may arrive without a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        // A view from one of these layouts with no tag at all fails here with a RuntimeException,
        // not with the IllegalArgumentException thrown by the cases below.
        throw new RuntimeException("view must have a tag");
      }
      // Every value in the table has a case here, and every case either returns a binding or
      // throws. For a known layout, control therefore never reaches the return null after the
      // switch.
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal the string exactly, including the layout/ prefix and the _0 suffix.
          // Because equals is called on the literal, a tag that is not a String simply fails the
          // match and reaches the throw.
          if ("layout/activity_device_connection_detail_0".equals(tag)) {
            // activity_device_connection_detail is bound by ToolbarConstraintBinding. As in the
            // other cases, the class is chosen by case number, not derived from the layout name.
            return new ToolbarConstraintBinding(component, view);
          }
          // The message names the expected layout and echoes the received tag, which shows whether
          // the view came from a different layout than layoutId claims.
          throw new IllegalArgumentException("The tag for activity_device_connection_detail is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_image_viewer_0".equals(tag)) {
            return new PagerContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_image_viewer is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_two_factor_auth_0".equals(tag)) {
            // activity_two_factor_auth gets ToolbarLayoutBinding, so these two toolbar-bearing
            // activity layouts do not share a binding class with case 1.
            return new ToolbarLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_two_factor_auth is invalid. Received: " + tag);
        }
        // case  4: {
        // if ("layout/device_connection_detail_view_wrapper_0".equals(tag)) {
        // return new DeviceConnectionDetailViewWrapperBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for device_connection_detail_view_wrapper is invalid. Received: " + tag);
        // }
        // case  5: {
        // if ("layout/dialog_fragment_rename_device_0".equals(tag)) {
        // return new DialogFragmentRenameDeviceBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for dialog_fragment_rename_device is invalid. Received: " + tag);
        // }
        case  6: {
          if ("layout/fragment_comfort_functions_0".equals(tag)) {
            // Case numbers need not be consecutive: after 3 the next case is 6. The switch only
            // has to agree with the values in the table.
            return new FragmentComfortFunctionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_comfort_functions is invalid. Received: " + tag);
        }
        // case  7: {
        // if ("layout/fragment_device_connection_detail_0".equals(tag)) {
        // return new FragmentDeviceConnectionDetailBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for fragment_device_connection_detail is invalid. Received: " + tag);
        // }
        case  8: {
          if ("layout/fragment_image_viewer_0".equals(tag)) {
            return new ImageViewerFlipperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_viewer is invalid. Received: " + tag);
        }
        // case  9: {
        // if ("layout/fragment_remote_box_access_helper_0".equals(tag)) {
        // return new FragmentRemoteBoxAccessHelperBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for fragment_remote_box_access_helper is invalid. Received: " + tag);
        // }
        case  10: {
          if ("layout/home_network_mesh_view_0".equals(tag)) {
            return new MeshBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for home_network_mesh_view is invalid. Received: " + tag);
        }
        // case  11: {
        // if ("layout/list_item_comfort_section_empty_0".equals(tag)) {
        // return new ListItemComfortSectionEmptyBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for list_item_comfort_section_empty is invalid. Received: " + tag);
        // }
        // case  12: {
        // if ("layout/list_item_comfort_section_header_0".equals(tag)) {
        // return new ListItemComfortSectionHeaderBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for list_item_comfort_section_header is invalid. Received: " + tag);
        // }
        // case  13: {
        // if ("layout/list_item_comfort_section_subheader_0".equals(tag)) {
        // return new ListItemComfortSectionSubheaderBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for list_item_comfort_section_subheader is invalid. Received: " + tag);
        // }
        // case  14: {
        // if ("layout/list_item_comfort_switch_with_label_0".equals(tag)) {
        // return new TimelineSwitchItemBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for list_item_comfort_switch_with_label is invalid. Received: " + tag);
        // }
        case  15: {
          if ("layout/list_item_comfort_wlan_0".equals(tag)) {
            // list_item_comfort_wlan (case 15) and list_item_comfort_wlan_bottom (case 16) are
            // separate layouts, each with its own tag and its own binding class.
            return new WifiCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_comfort_wlan is invalid. Received: " + tag);
        }
        case  16: {
          // WifiItemBinding2 binds a Wi-Fi item of another version (selected, connected, badge);
          // the comfort list's item is bound by WifiStatusBindingImpl.
          if ("layout/list_item_comfort_wlan_bottom_0".equals(tag)) {
            return new app.databinding.WifiStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_comfort_wlan_bottom is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/list_item_connection_detail_device_0".equals(tag)) {
            // Case 17 uses NetworkDeviceCardBindingImpl, while case 19 uses
            // NetworkDeviceCardBinding. The two are constructed independently, so changing one of
            // these lines leaves the other layout's binding as it is.
            return new NetworkDeviceCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_connection_detail_device is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/list_item_connection_view_node_0".equals(tag)) {
            return new WifiInfoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_connection_view_node is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/list_item_home_network_device_0".equals(tag)) {
            return new NetworkDeviceCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_home_network_device is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/list_item_home_network_header_0".equals(tag)) {
            // A plain header row still gets its own binding, TextViewBinding, because its layout
            // is in the table and its tag is checked like any other.
            return new TextViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_home_network_header is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/nas_dialog_filelink_action_0".equals(tag)) {
            // Cases 21 to 29 cover the nas_ layouts: dialogs, folder rows and fragments. Each
            // keeps the same pattern of one exact tag and one binding class.
            return new FilelinkActionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_dialog_filelink_action is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/nas_dialog_filelink_chooser_0".equals(tag)) {
            return new FilelinkChooserDialogBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_dialog_filelink_chooser is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/nas_dialog_folder_chooser_0".equals(tag)) {
            return new NasFolderChooserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_dialog_folder_chooser is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/nas_dialog_fragment_0".equals(tag)) {
            return new NasDialogFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_dialog_fragment is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/nas_folder_back_mvvm_0".equals(tag)) {
            return new NasFolderBackMvvmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_folder_back_mvvm is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/nas_folder_item_mvvm_0".equals(tag)) {
            return new NasFolderItemMvvmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_folder_item_mvvm is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/nas_folder_remote_mvvm_0".equals(tag)) {
            return new NasFolderRemoteMvvmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_folder_remote_mvvm is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/nas_fragment_mvvm_0".equals(tag)) {
            return new NasFragmentMvvmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_fragment_mvvm is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/nas_progress_dialog_fragment_0".equals(tag)) {
            return new NasProgressDialogFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for nas_progress_dialog_fragment is invalid. Received: " + tag);
        }
        // case  30: {
        // if ("layout/nas_running_dialog_fragment_0".equals(tag)) {
        // return new NasRunningDialogFragmentBinding(component, view);
        // }
        // throw new IllegalArgumentException("The tag for nas_running_dialog_fragment is invalid. Received: " + tag);
        // }
        case  31: {
          if ("layout/toolbar_vpn_switch_0".equals(tag)) {
            // toolbar_vpn_switch uses VpnBindingImpl; in this switch case 31 comes right after
            // case 29.
            return new VpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar_vpn_switch is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/view_drawer_menu_item_0".equals(tag)) {
            // view_drawer_menu_item, the last entry in the table, is bound by ItemPreviewBinding.
            return new ItemPreviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_drawer_menu_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from the table. A null result lets the runtime try the
    // mappers from collectDependencies instead.
    return null;
  }

  /**
   * This overload is for bindings that span several root views. Here it only checks the first
   * view's tag for a known layout and returns null in every case, so this mapper builds no
   * multi-root binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning before views[0] is read keeps a null or empty array from throwing an index or null
    // error.
    if(views == null || views.length == 0) {
      return null;
    }
    int tagId = LAYOUT_IDS.get(layoutId);
    if(tagId > 0) {
      // Only the first view's tag is checked. A tagless first view of a known layout throws; any
      // other input falls through to null.
      if(views[0].getTag() == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Turns a root view tag back into its R.layout id, the reverse of the tag check in
   * getDataBinder; for example, "layout/toolbar_vpn_switch_0" gives R.layout.toolbar_vpn_switch.
   * Each of the 23 layouts in the table has a case here, so adding a layout means editing three
   * places: the table, the switch in getDataBinder and this switch.
   */
  @Override
  public int getLayoutId(String tag) {
    // A switch on a null String throws NullPointerException in Java, so null is mapped to the
    // empty string, which matches no case and ends at default.
    switch (tag == null ? "" : tag) {
      // The cases here follow a different order from the table's. A string switch matches by
      // value, so the order does not matter.
      case "layout/activity_image_viewer_0": return R.layout.activity_image_viewer;
      case "layout/activity_two_factor_auth_0": return R.layout.activity_two_factor_auth;
      case "layout/fragment_comfort_functions_0": return R.layout.fragment_comfort_functions;
      case "layout/list_item_comfort_wlan_0": return R.layout.list_item_comfort_wlan;
      case "layout/list_item_comfort_wlan_bottom_0": return R.layout.list_item_comfort_wlan_bottom;
      case "layout/fragment_image_viewer_0": return R.layout.fragment_image_viewer;
      case "layout/nas_dialog_filelink_action_0": return R.layout.nas_dialog_filelink_action;
      case "layout/nas_dialog_filelink_chooser_0": return R.layout.nas_dialog_filelink_chooser;
      case "layout/nas_dialog_folder_chooser_0": return R.layout.nas_dialog_folder_chooser;
      case "layout/nas_dialog_fragment_0": return R.layout.nas_dialog_fragment;
      case "layout/nas_folder_back_mvvm_0": return R.layout.nas_folder_back_mvvm;
      case "layout/nas_folder_item_mvvm_0": return R.layout.nas_folder_item_mvvm;
      case "layout/nas_folder_remote_mvvm_0": return R.layout.nas_folder_remote_mvvm;
      case "layout/nas_fragment_mvvm_0": return R.layout.nas_fragment_mvvm;
      case "layout/nas_progress_dialog_fragment_0": return R.layout.nas_progress_dialog_fragment;
      case "layout/home_network_mesh_view_0": return R.layout.home_network_mesh_view;
      case "layout/list_item_connection_detail_device_0": return R.layout.list_item_connection_detail_device;
      case "layout/list_item_connection_view_node_0": return R.layout.list_item_connection_view_node;
      case "layout/list_item_home_network_device_0": return R.layout.list_item_home_network_device;
      case "layout/list_item_home_network_header_0": return R.layout.list_item_home_network_header;
      case "layout/view_drawer_menu_item_0": return R.layout.view_drawer_menu_item;
      case "layout/toolbar_vpn_switch_0": return R.layout.toolbar_vpn_switch;
      case "layout/activity_device_connection_detail_0": return R.layout.activity_device_connection_detail;
      // 0 is returned for any unknown tag. It is not a valid resource id, so callers can tell it
      // apart from a real layout.
      default: return 0;
    }
  }
}
