/* Stand-in for the data-binding runtime, which no registry serves: written from what the app calls. */
package androidx.databinding;

/** Hands binding adapters to bindings; the app's adapters are static, so it carries nothing. */
public interface DataBindingComponent {
}
