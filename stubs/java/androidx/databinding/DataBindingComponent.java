// Stand-in for the data binding runtime (androidx.databinding, not served here): the per-app
// component type. This app declares no instance binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
