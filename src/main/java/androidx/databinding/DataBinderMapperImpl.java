package androidx.databinding;

/**
 * The app's binding mapper, which DataBindingUtil loads by this name (the data binding compiler
 * writes it for an app): it merges the mappers of the app's modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        addMapper(new de.zalriza.android.adc.timeline.DataBinderMapperImpl());
        addMapper(new de.zalriza.android.fundamentals.DataBinderMapperImpl());
        addMapper(new de.zalriza.android.one.DataBinderMapperImpl());
    }
}
