// Stand-in for the data-binding runtime: maps a processed layout's views and runs the bindings' rebinds.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String LAYOUT_TAG = "layout/";
    private static final String BINDING_TAG = "binding_";

    private final View mRoot;
    private final FieldListener[] mLocalFieldObservers;
    private boolean mRebinding;
    /** The binding that includes this one; this one's rebinds run through it. */
    public ViewDataBinding mContainingBinding;

    /**
     * bindingComponent is dropped here, whereas the library keeps it for the binding's adapters.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new FieldListener[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    protected abstract void executeBindings();

    protected abstract boolean onFieldChange(int localFieldId, int fieldId, BaseObservable object);

    /** Runs the pending bindings now; an included binding's parent calls this from its own pass. */
    public void executeBindingsInternal() {
        // This runs executeBindings until nothing is pending, whereas the library runs it once per
        // pass.
        while (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Rebinds at once, or through the containing binding; a request made during a pass is left to that pass. */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
            return;
        }
        if (mRebinding) {
            return;
        }
        // Bindings run at once on the calling thread, whereas the library posts the rebind to the
        // next frame.
        mRebinding = true;
        try {
            executeBindingsInternal();
        } finally {
            mRebinding = false;
        }
    }

    protected void setRootTag(View root) {
        // The binding goes into the view's plain tag, replacing any other; the library keeps it
        // under its own tag id.
        root.setTag(this);
    }

    /** Observes the observable as local field localFieldId in place of what that field observed before. */
    protected void updateRegistration(int localFieldId, BaseObservable observable) {
        FieldListener old = mLocalFieldObservers[localFieldId];
        if (old != null && old.mTarget == observable) {
            return;
        }
        if (old != null) {
            old.mTarget.removeOnPropertyChangedCallback(old);
        }
        // This listener holds the binding strongly, whereas the library's field listeners hold it
        // through weak references.
        FieldListener listener = observable == null ? null : new FieldListener(localFieldId, observable);
        if (listener != null) {
            observable.addOnPropertyChangedCallback(listener);
        }
        mLocalFieldObservers[localFieldId] = listener;
    }

    /**
     * Finds the views of a processed layout: the root (tag "layout/name_0"), the views tagged
     * "binding_N" into slot N, the included layouts' bindings and the views listed by id.
     */
    protected static Object[] mapBindings(View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, IncludedLayouts includes, SparseIntArray viewsWithIds,
            boolean isRoot) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : "";
        if (isRoot && tag.startsWith(LAYOUT_TAG)) {
            bindings[Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1))] = view;
        } else if (tag.startsWith(BINDING_TAG)) {
            bindings[Integer.parseInt(tag.substring(BINDING_TAG.length()))] = view;
        } else if (tag.startsWith(LAYOUT_TAG) && includes != null) {
            int index = Arrays.asList(includes.mLayouts).indexOf(tag.substring(LAYOUT_TAG.length(), tag.lastIndexOf('_')));
            if (index >= 0) {
                // The included binding maps its own views.
                bindings[includes.mIndexes[index]] = DataBinderMapperImpl.getDataBinder(view, includes.mLayoutIds[index]);
                return;
            }
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            int index = viewsWithIds.get(view.getId(), -1);
            if (index >= 0) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, includes, viewsWithIds, false);
            }
        }
    }

    /** The layouts a binding includes: their names, the slots their bindings take and their layout ids. */
    public static final class IncludedLayouts {
        String[] mLayouts;
        int[] mIndexes;
        int[] mLayoutIds;

        /** bindingCount is the including binding's slot count; setIncludes gives all mapBindings needs. */
        public IncludedLayouts(int bindingCount) {
        }

        public void setIncludes(String[] layouts, int[] indexes, int[] layoutIds) {
            mLayouts = layouts;
            mIndexes = indexes;
            mLayoutIds = layoutIds;
        }
    }

    private final class FieldListener extends Observable.OnPropertyChangedCallback {
        final int mLocalFieldId;
        final BaseObservable mTarget;

        FieldListener(int localFieldId, BaseObservable target) {
            mLocalFieldId = localFieldId;
            mTarget = target;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(mLocalFieldId, propertyId, mTarget)) {
                requestRebind();
            }
        }
    }
}
