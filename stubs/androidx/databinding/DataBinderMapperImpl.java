package androidx.databinding;

/**
 * Stand-in for the mapper the Android Gradle plugin generates per app (DataBindingUtil creates it
 * by this name): it merges the app's own generated mapper, which brings its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.drarotor.androidtcu.DataBinderMapperImpl());
  }
}
