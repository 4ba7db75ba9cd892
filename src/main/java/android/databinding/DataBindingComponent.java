package android.databinding;

/**
 * What the data-binding compiler would generate for this app: the component passed to every
 * binding. The layouts use no binding adapters, so it declares nothing and the runtime calls
 * nothing on it.
 */
public interface DataBindingComponent {
}
