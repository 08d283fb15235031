// Stand-in for the data-binding runtime: the component interface the bindings take (no adapters in it).
package androidx.databinding;

public interface DataBindingComponent {
}
