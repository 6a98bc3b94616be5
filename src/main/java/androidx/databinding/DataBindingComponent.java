package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler would generate. Every binding
 * adapter of the app is a static function, so it asks for no adapter instances.
 */
public interface DataBindingComponent {
}
