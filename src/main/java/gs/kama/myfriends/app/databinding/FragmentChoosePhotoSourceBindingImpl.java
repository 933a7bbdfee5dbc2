/*
 * Fills FragmentChoosePhotoSourceBinding from an inflated fragment_choose_photo_source view.
 * mapBindings scans the tree into an 8-slot array: the root at 0 and slots 1 to 7 from
 * sViewsWithIds. The constructor passes these slots to the superclass in its parameter order and
 * keeps the root privately. With no variables or observed fields, the dirty-flag methods only
 * record whether a rebind is pending.
 */
package gs.kama.myfriends.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gs.kama.myfriends.app.R;

public class FragmentChoosePhotoSourceBindingImpl extends FragmentChoosePhotoSourceBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot; empty_view gets 1 and progress gets 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.empty_view, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.empty_hint_header, 3);
        sViewsWithIds.put(R.id.empty_hint, 4);
        sViewsWithIds.put(R.id.grant_permission, 5);
        sViewsWithIds.put(R.id.recycler, 6);
        sViewsWithIds.put(R.id.progress, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentChoosePhotoSourceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at 0 plus the 7 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentChoosePhotoSourceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the superclass parameters; for example, emptyHint takes
        // bindings[4] and emptyView takes bindings[1].
        super(bindingComponent, root, 0
            , (gs.kama.myfriends.app.ui.view.locale.TextView) bindings[4]
            , (gs.kama.myfriends.app.ui.view.locale.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (gs.kama.myfriends.app.ui.view.locale.Button) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (gs.kama.myfriends.app.ui.view.compat.ProgressBar) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            );
        // The root, in slot 0, is kept here because the superclass has no field for it; its tag is
        // then cleared and this binding is stored on it by setRootTag.
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit marks the binding dirty before requestRebind schedules the
                // work.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No values are written to the views; clearing the flags ends the pending state until
            // the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
