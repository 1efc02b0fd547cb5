/*
 * Parcelable model of a unit description with a name, a function id, a numeric type and an int id.
 * fromApiModel fills the three data fields from the API object, and getTypeLabel turns the type
 * into a string resource id for display. writeToParcel and the Parcel constructor agree on the
 * order id, functionId, type, name.
 */
package de.zalriza.android.one.smarthome.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.android.branolia2.R;

public class EtsiUnitInfo extends BaseModel implements Parcelable {

    int id;

    private String name;
    private int functionId;
    private int type;

    public EtsiUnitInfo() {

    }

    /**
     * A null input returns null. The id is not copied and stays 0 until setId is called.
     */
    public static EtsiUnitInfo fromApiModel(final de.zalriza.efa.api.models.smarthome.EtsiUnitInfo newEtsiUnitInfo){
        if (newEtsiUnitInfo == null){
            return null;
        }
        EtsiUnitInfo newModelEtsiUnitInfo = new EtsiUnitInfo();
        newModelEtsiUnitInfo.setFunctionId(newEtsiUnitInfo.a());
        newModelEtsiUnitInfo.setName(newEtsiUnitInfo.b());
        newModelEtsiUnitInfo.setType(newEtsiUnitInfo.c());

        return newModelEtsiUnitInfo;
    }

    /**
     * Returns an R.string id rather than text, so callers resolve it through Resources. Each
     * listed hex code has its own label. Any other value, including 0 for an instance never filled
     * in, falls to han_fun_unit_type_unknown. For example, type 0x0204 gives
     * han_fun_unit_type_smoke_detector, and 0x0205, which has no case, gives the unknown label.
     */
    public int getTypeLabel(){
        switch (type) {
            case 0x0111: return R.string.han_fun_unit_type_simple_button;
            case 0x0201: return R.string.han_fun_unit_type_door_open_close_detector;
            case 0x0202: return R.string.han_fun_unit_type_window_open_close_detector;
            case 0x0203: return R.string.han_fun_unit_type_motion_detector;
            case 0x0204: return R.string.han_fun_unit_type_smoke_detector;
            case 0x0206: return R.string.han_fun_unit_type_flood_detector;
            case 0x0207: return R.string.han_fun_unit_type_glas_break_detector;
            default: return R.string.han_fun_unit_type_unknown;
        }
    }

    public int getFunctionId() {
        return functionId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setFunctionId(final int functionId) {
        this.functionId = functionId;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The three ints go before the name string. All three are read as raw ints, so reading
        // them in another order would swap values without any error.
        dest.writeInt(this.id);
        dest.writeInt(this.functionId);
        dest.writeInt(this.type);
        dest.writeString(this.name);
    }

    protected EtsiUnitInfo(final Parcel in) {
        this.id = in.readInt();
        this.functionId = in.readInt();
        this.type = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<EtsiUnitInfo> CREATOR = new Parcelable.Creator<EtsiUnitInfo>() {
        @Override
        public EtsiUnitInfo createFromParcel(final Parcel source) {
            return new EtsiUnitInfo(source);
        }

        @Override
        public EtsiUnitInfo[] newArray(final int size) {
            return new EtsiUnitInfo[size];
        }
    };
}
