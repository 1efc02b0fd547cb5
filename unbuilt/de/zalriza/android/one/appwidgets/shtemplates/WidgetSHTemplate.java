/*
 * Persistable, parcelable holder that pairs an AppWidgetAin with a name and a list of template
 * strings, all changeable through setters. The no-argument constructor goes through the mask
 * constructor to get a fresh AppWidgetAin, an empty list and an empty name. Every construction
 * path, including ParcelCreator, ends in the three-argument constructor. writeToParcel and
 * ParcelCreator move the values in the order ain, templates, name, and equals and hashCode both
 * cover all three.
 */
package de.zalriza.android.one.appwidgets.shtemplates;

import android.os.Parcel;
import android.os.Parcelable;

import com.raizlabs.android.dbflow.structure.BaseModel;

import de.zalriza.android.one.models.widget.AppWidgetAin;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WidgetSHTemplate extends BaseModel implements Parcelable {
    public static final Parcelable.Creator<WidgetSHTemplate> CREATOR = new ParcelCreator();
    private AppWidgetAin ain;
    private String name;
    private List<String> templates;

    public static final class ParcelCreator implements Parcelable.Creator<WidgetSHTemplate> {
        @Override
        public final WidgetSHTemplate createFromParcel(Parcel source) {
            // Reads ain, list and name in the order writeToParcel wrote them; the class loader is
            // passed so that readParcelable can resolve AppWidgetAin.
            return new WidgetSHTemplate((AppWidgetAin) source.readParcelable(WidgetSHTemplate.class.getClassLoader()), source.createStringArrayList(), source.readString());
        }

        @Override
        public final WidgetSHTemplate[] newArray(int size) {
            return new WidgetSHTemplate[size];
        }
    }

    public WidgetSHTemplate() {
        // Mask 6 sets bits 2 and 4, so the null list and null name passed here are replaced by an
        // empty list and an empty string.
        this(new AppWidgetAin(), null, null, 6, null);
    }

    public WidgetSHTemplate(AppWidgetAin ain, List<String> templates, String name) {
        this.ain = ain;
        this.templates = templates;
        this.name = name;
    }

    public final AppWidgetAin getAin() {
        return this.ain;
    }

    public final String getName() {
        return this.name;
    }

    public final List<String> getTemplates() {
        return this.templates;
    }

    public final void setAin(AppWidgetAin appWidgetAin) {
        this.ain = appWidgetAin;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTemplates(List<String> list) {
        this.templates = list;
    }

    // Bits of the mask select default values for the templates (2) and the name (4).
    public WidgetSHTemplate(AppWidgetAin appWidgetAin, List list, String name, int mask, DefaultConstructorMarker marker) {
        // A clear bit keeps the given value; for example, mask 2 alone replaces only the list and
        // keeps name, even when name is null.
        this(appWidgetAin, (mask & 2) != 0 ? CollectionsKt.emptyList() : list, (mask & 4) != 0 ? "" : name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Passes the caller's flags on to the nested ain.
        parcel.writeParcelable(this.ain, flags);
        parcel.writeStringList(this.templates);
        parcel.writeString(this.name);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof WidgetSHTemplate) {
                WidgetSHTemplate widgetSHTemplate = (WidgetSHTemplate) obj;
                if (Intrinsics.areEqual(this.ain, widgetSHTemplate.ain) && Intrinsics.areEqual(this.templates, widgetSHTemplate.templates) && Intrinsics.areEqual(this.name, widgetSHTemplate.name)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        AppWidgetAin appWidgetAin = this.ain;
        int nameHash = 0;
        // Uses the same field order as equals, multiplying by 31 at each step; with all three
        // fields null the result is 0.
        int hashCode = (appWidgetAin != null ? appWidgetAin.hashCode() : 0) * 31;
        List<String> list = this.templates;
        int withTemplates = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
        String nameValue = this.name;
        if (nameValue != null) {
            nameHash = nameValue.hashCode();
        }
        return withTemplates + nameHash;
    }

    public String toString() {
        return "WidgetSHTemplate(ain=" + this.ain + ", templates=" + this.templates + ", name=" + this.name + ")";
    }
}
