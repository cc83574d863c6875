package androidx.databinding;

/**
 * Binding-adapter component of this app. The layouts declare no binding adapters that need an
 * instance, so it has no getters; bindings receive it as an optional argument.
 */
public interface DataBindingComponent {
}
