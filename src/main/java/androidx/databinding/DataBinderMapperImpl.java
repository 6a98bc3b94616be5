/*
 * Its constructor is package-private, so outside androidx.databinding the class is reached only by
 * its name, and it registers a single mapper: the app package's.
 */
package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads by this name, as the data-binding compiler would
 * generate it: it hands every lookup to the app's own mapper and the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.minobex.readingjourney.DataBinderMapperImpl());
    }
}
