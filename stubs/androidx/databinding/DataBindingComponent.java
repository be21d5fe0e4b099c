package androidx.databinding;

/**
 * Stand-in for the interface the Android Gradle plugin generates per app: the app declares no
 * binding adapters that need a component, so it has no members.
 */
public interface DataBindingComponent {
}
