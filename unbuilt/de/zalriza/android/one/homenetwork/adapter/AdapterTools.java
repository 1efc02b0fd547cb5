/*
 * Builds the home-network list for a RecyclerView by wrapping the box, each HomeDevice and each
 * section header in an AdapterItem subclass. assignType places each box or device item in a Type
 * section. getSortKey turns that section and a device category into one integer for ordering.
 * createViewHolder inflates the data-binding layout that matches an item's getViewType, and the
 * item's bind then builds a fresh view model and hands it to that holder. Type ordinals drive both
 * sorting and parceling, so the order of the Type constants matters.
 */
package de.zalriza.android.one.homenetwork.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.zalriza.android.branolia2.R;
import de.zalriza.android.one.homenetwork.model.HomeDevice;
import de.zalriza.android.one.homenetwork.viewmodel.BoxViewModel;
import de.zalriza.android.one.homenetwork.viewmodel.DeviceViewModel;
import de.zalriza.android.one.homenetwork.viewmodel.HeaderViewModel;
import de.zalriza.android.one.repository.BoxRepository;
import de.zalriza.android.one.databinding.BoxItemBinding;
import de.zalriza.android.one.databinding.HeaderItemBinding;
import de.zalriza.android.one.databinding.HomeDeviceItemBinding;
import de.zalriza.android.one.ui.viewholder.BoxViewHolder;
import de.zalriza.android.one.ui.viewholder.HeaderViewHolder;
import de.zalriza.android.one.ui.viewholder.HomeDeviceViewHolder;

import de.zalriza.android.fundamentals.utils.StringUtils;

public class AdapterTools {

    /**
     * Equals the number of Type constants, eight. It is separate from the three view type values
     * that createViewHolder handles.
     */
    final static int VIEW_TYPE_COUNT = Type.values().length;

    /**
     * Smart-home is tested before the connection type, so a smart-home device on 802.11 still ends
     * up in DECT_OR_SMARTHOME. Any item that is not a BoxItem is treated as a HomeDeviceItem.
     */
    private static DeviceCategory getCategory(AdapterItem item) {
        if (item instanceof BoxItem) {
            return DeviceCategory.BOX;
        }

        HomeDevice homeDevice = ((HomeDeviceItem) item).getItem();

        if (homeDevice.smartHome) {
            return DeviceCategory.DECT_OR_SMARTHOME;
        }

        // Checked before the switch because a switch on a null String throws NullPointerException.
        if (homeDevice.connectionType == null) {
            return DeviceCategory.UNKNOWN;
        }

        switch (homeDevice.connectionType) {
            case "802.11":
                return DeviceCategory.WIFI;
            case "Ethernet":
                return DeviceCategory.LAN;
            case "HomePlug":
                return DeviceCategory.POWERLINE;
            default:
                return DeviceCategory.UNKNOWN;
        }
    }

    private static int getTypeIndex(AdapterItem item) {
        return item.getType().ordinal();
    }

    /**
     * Multiplies the Type ordinal by 100 and adds the category ordinal. Categories stay below 100,
     * so the section decides the order and the category only orders items within a section.
     * Example: a Wi-Fi guest device is WifiGuestAccessDevices (5) and WIFI (1), giving 501; the
     * box is ThisBox (0) and BOX (0), giving 0.
     */
    static int getSortKey(AdapterItem item) {
        return getTypeIndex(item) * 100 + getCategory(item).ordinal();
    }

    /**
     * viewType matches getViewType: 1 for BoxItem, 2 for HomeDeviceItem, 3 for HeaderItem. Each
     * layout is inflated with attachToRoot false because RecyclerView attaches holders itself. Any
     * other value throws IllegalArgumentException.
     */
    static RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        switch (viewType) {
            case 1:
                BoxItemBinding itemBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_home_device_box, parent, false);
                return new BoxViewHolder(itemBinding);
            case 2:
                HomeDeviceItemBinding headerBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_home_device, parent, false);
                return new HomeDeviceViewHolder(headerBinding);
            case 3:
                HeaderItemBinding headerItemBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), R.layout.list_item_home_device_header, parent, false);
                return new HeaderViewHolder(headerItemBinding);
        }
        throw new IllegalArgumentException("Not an databindable view type");
    }

    /**
     * Guests are split by whether the connection type equals 802.11; any other value goes to
     * LANGuestAccessDevices. Non-guests are split by whether serviceUrl is empty. Any other item,
     * such as a HeaderItem, gets ERROR, which replaces the type its constructor set.
     */
    static void assignType(AdapterItem item) {
        Type type = Type.ERROR;
        if (item instanceof BoxItem) {
            type = Type.ThisBox;
        } else if (item instanceof HomeDeviceItem) {
            HomeDevice device = ((HomeDeviceItem) item).getItem();
            if (device.guest) {
                if (StringUtils.equals(device.connectionType, "802.11")) {
                    type = Type.WifiGuestAccessDevices;
                } else {
                    type = Type.LANGuestAccessDevices;
                }
            } else {
                if (StringUtils.isEmpty(device.serviceUrl)) {
                    type = Type.DevicesWithoutWebUI;
                } else {
                    type = Type.DevicesWithWebUI;
                }
            }
        }
        item.setType(type);
    }

    /**
     * bind ignores the wrapped HomeDevice; the card always shows the repository's current box.
     */
    public static class BoxItem extends AdapterItem<HomeDevice> {

        /**
         * Stays null until setContext is called. bind passes it to BoxRepository.getInstance, so
         * set it before the item is bound.
         */
        private Context context;

        public BoxItem(HomeDevice item) {
            setItem(item);
        }

        @Override
        public int getViewType() {
            return 1;
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position) {
            BoxViewModel box = new BoxViewModel(BoxRepository.getInstance(context).getCurrentBox());
            // Must run before binding because the address fields and boxUri are unset until
            // loadAddress fills them. A new view model is built on every bind.
            box.loadAddress();
            ((BoxViewHolder) viewHolder).setViewModel(box); //Bindet die ViewModels
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    public static class HomeDeviceItem extends AdapterItem<HomeDevice> {

        HomeDeviceItem(HomeDevice device) {
            setItem(device);
        }

        @Override
        public int getViewType() {
            return 2;
        }

        @Override
        public void bind(RecyclerView.ViewHolder viewHolder, int position) {
            // Passes the list position so the view model can report even or odd rows through
            // isEvenPosition.
            DeviceViewModel deviceViewModel = new DeviceViewModel(getItem(), position);
            ((HomeDeviceViewHolder) viewHolder).setViewModel(deviceViewModel); //Bindet die ViewModels
        }
    }

    public static class HeaderItem extends AdapterItem<Type> {

        /**
         * Both item and type hold the same section. bind hands the item to HeaderViewModel, and
         * getType reports the same section.
         */
        public HeaderItem(Type type) {
            setItem(type);
            setType(type);
        }

        @Override
        public int getViewType() {
            return 3;
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, int position) {
            HeaderViewModel headerViewModel = new HeaderViewModel(getItem()); //Bindet die ViewModels
            ((HeaderViewHolder) holder).setViewModel(headerViewModel);
        }
    }

    private enum DeviceCategory {
        // Reihenfolge der Enums gibt die Sortierreihenfolge vor
        BOX, WIFI, LAN, POWERLINE, DECT_OR_SMARTHOME, UNKNOWN
    }

    /**
     * Other code relies on the constant order: getSortKey multiplies the ordinal, and the parcel
     * form is the ordinal. Reordering the constants therefore changes both sorting and how
     * parceled values are read back.
     */
    public enum Type implements Parcelable {
        ThisBox(R.string.homenetwork_header_this_box),
        DevicesWithWebUI(R.string.homenetwork_header_devices_with_ui),
        DevicesWithoutWebUI(R.string.homenetwork_header_devices_without_ui),
        AllConnectedDevices(R.string.homenetwork_header_all_devices),
        GuestAccessDevices(R.string.homenetwork_header_devices_in_guest_network),
        WifiGuestAccessDevices(R.string.homenetwork_header_devices_in_wifi_guest_network),
        LANGuestAccessDevices(R.string.homenetwork_header_devices_in_lan_guest_network),
        ERROR(R.string.unexpected_error);

        /**
         * Cached once because values() returns a new array on each call. It maps a parceled or
         * given ordinal back to its constant.
         */
        private final static Type[] mValues = values();

        private final int mResId;

        Type(final int resId) {
            mResId = resId;
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel parcel) {
                // Reads the ordinal that writeToParcel wrote. A value outside 0..7 throws
                // ArrayIndexOutOfBoundsException.
                return mValues[parcel.readInt()];
            }

            @Override
            public Type[] newArray(int i) {
                return new Type[i];
            }
        };

        public String getDisplayName(Context context) {
            return context.getString(mResId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.ordinal());
        }

        /**
         * Inverse of ordinal(): valueOf(3) returns AllConnectedDevices. Out-of-range values throw,
         * as in createFromParcel.
         */
        public static Type valueOf(int value) {
            return mValues[value];
        }
    }

    /**
     * Base for list entries. It holds one payload of type T and its section Type, which starts as
     * ERROR until assignType or a subclass constructor sets it.
     */
    public static abstract class AdapterItem<T> {

        private Type type = Type.ERROR;
        private T item;

        public abstract int getViewType();

        public abstract void bind(RecyclerView.ViewHolder holder, int position);

        public Type getType() {
            return type;
        }

        public T getItem() {
            return item;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setItem(T item) {
            this.item = item;
        }

        @Override
        public String toString() {
            // Yields, for example, HomeDeviceItem(DevicesWithWebUI), or HomeDeviceItem<NULL> after
            // setType(null).
            String s = getClass().getSimpleName();
            if (type == null) {

                s += "<NULL>";
            } else {

                s += "(" + type.name() + ")";
            }
            return s;
        }
    }
}
