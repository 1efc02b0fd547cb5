package androidx.databinding;

/**
 * The binding component that the data binding compiler generates for an app. The app's binding
 * adapters are all static, so it has no members; binding classes take it and hand it on.
 */
public interface DataBindingComponent {
}
