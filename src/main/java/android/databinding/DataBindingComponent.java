package android.databinding;

/**
 * The component that binding adapters are looked up on; the app has no binding adapters.
 */
public interface DataBindingComponent {
}
