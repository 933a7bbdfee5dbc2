/*
 * Binds the sign-up screen's root frame to an included content binding and a terms text view, and
 * passes the sign-up view model down to that included content. Dirty bits, guarded by
 * synchronizing on this, record which inputs changed. Setters and change callbacks set bits and
 * request a rebind, and executeBindings reads and clears them, forwards the view model when bit
 * 0x2 or 0x4 is set, then runs the included binding's own pending work. Invalidation and the
 * lifecycle owner are mirrored onto the included binding.
 */
package gs.kama.myfriends.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gs.kama.myfriends.app.R;

public class FragmentSignUpBindingImpl extends FragmentSignUpBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Three view slots: 0 is the root frame, 1 is the included content layout, and 2 is the
        // view with id tos_text.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Declares that slot 0 contains the fragment_sign_up_content layout, which ends up in slot
        // 1.
        sIncludes.setIncludes(0,
                new String[] {"fragment_sign_up_content"},
                new int[] {1},
                new int[] {R.layout.fragment_sign_up_content});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tos_text, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentSignUpBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings resolves the views into a 3-element array indexed by the slots declared in
        // the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSignUpBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves two observable local fields: 0 for content and 1 for the view model, matching
        // the dispatch in onFieldChange.
        super(bindingComponent, root, 2
            , (gs.kama.myfriends.app.databinding.FragmentSignUpContentBinding) bindings[1]
            , (gs.kama.myfriends.app.ui.view.locale.TextView) bindings[2]
            );
        // Registers content as a contained binding, so its changes reach onChangeContent through
        // local field 0.
        setContainedBinding(this.content);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs once at construction, so the first executeBindings sees bit 0x4 and pushes the view
        // model to content even when it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every bit with 0x4 alone rather than OR-ing, which still passes the 0x6
                // mask in executeBindings.
                mDirtyFlags = 0x4L;
        }
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own bits are clear.
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable accepted; any other id leaves the state unchanged and returns
        // false.
        if (1 == variableId) {
            setViewModel((gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel ViewModel) {
        // Observes the new view model under local field 1, so its property changes arrive in
        // onChangeViewModel.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        content.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContent((gs.kama.myfriends.app.databinding.FragmentSignUpContentBinding) object, fieldId);
            case 1 :
                return onChangeViewModel((gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContent(gs.kama.myfriends.app.databinding.FragmentSignUpContentBinding Content, int fieldId) {
        // Only field id 0 marks content dirty and returns true; any other id returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the bits and clears them under the lock, so changes that arrive
            // during binding set fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
        // The mask 0x6 is the view model bit 0x2 or the invalidate bit 0x4. For example, after
        // setViewModel the flags are 0x2, and 0x2 & 0x6 is nonzero, so the view model is
        // forwarded. A content-only change of 0x1 skips this step.
        if ((dirtyFlags & 0x6L) != 0) {

            this.content.setViewModel(viewModel);
        }
        // Runs even when no bit was set here, so changes inside content are still applied.
        executeBindingsOn(content);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
