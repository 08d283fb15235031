// Stand-in for the data-binding runtime: the layout-to-binding mapper its compiler would generate.
package androidx.databinding;

import android.view.View;

import com.github.kr328.clash.design.databinding.CommonRecyclerListBindingImpl;
import com.idfly.app.R;

final class DataBinderMapperImpl {
    private DataBinderMapperImpl() {
    }

    /** Builds the binding of an included layout over its inflated root. */
    static ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.common_recycler_list) {
            return new CommonRecyclerListBindingImpl(view);
        }
        // Unknown layouts throw here, whereas the library's mapper returns null for them.
        throw new IllegalArgumentException("No binding for layout " + view.getResources().getResourceName(layoutId));
    }
}
