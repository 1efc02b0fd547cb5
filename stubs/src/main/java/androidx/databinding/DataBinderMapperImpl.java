package androidx.databinding;

/**
 * Stand-in for the mapper the data binding compiler generates for an app (DataBindingUtil loads
 * this class): it merges the app's own mapper, de.zalriza.android.one.DataBinderMapperImpl, which
 * in turn names the mappers of the modules it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new de.zalriza.android.one.DataBinderMapperImpl());
    }
}
