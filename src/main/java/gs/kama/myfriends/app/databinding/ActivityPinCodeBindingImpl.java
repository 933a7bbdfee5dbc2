/*
 * Fills ActivityPinCodeBinding from an inflated activity_pin_code view and tracks whether a rebind
 * is pending. mapBindings scans the view tree into a 19-slot array: slot 0 is the root and slots 1
 * to 18 come from sViewsWithIds. The private constructor passes those slots to the superclass in
 * the order of its parameters. There are no variables or observed fields, so executeBindings only
 * clears mDirtyFlags; invalidateAll sets that value and hasPendingBindings reads it.
 */
package gs.kama.myfriends.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gs.kama.myfriends.app.R;

public class ActivityPinCodeBindingImpl extends ActivityPinCodeBinding  {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slots follow the order of this
        // list, which puts key_0 after key_9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.label_pincode, 1);
        sViewsWithIds.put(R.id.pin_code_edits, 2);
        sViewsWithIds.put(R.id.code_edit_0, 3);
        sViewsWithIds.put(R.id.code_edit_1, 4);
        sViewsWithIds.put(R.id.code_edit_2, 5);
        sViewsWithIds.put(R.id.code_edit_3, 6);
        sViewsWithIds.put(R.id.keyboard_view, 7);
        sViewsWithIds.put(R.id.key_1, 8);
        sViewsWithIds.put(R.id.key_2, 9);
        sViewsWithIds.put(R.id.key_3, 10);
        sViewsWithIds.put(R.id.key_4, 11);
        sViewsWithIds.put(R.id.key_5, 12);
        sViewsWithIds.put(R.id.key_6, 13);
        sViewsWithIds.put(R.id.key_7, 14);
        sViewsWithIds.put(R.id.key_8, 15);
        sViewsWithIds.put(R.id.key_9, 16);
        sViewsWithIds.put(R.id.key_0, 17);
        sViewsWithIds.put(R.id.key_back, 18);
    }

    public ActivityPinCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root at 0 plus the 18 ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityPinCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields. The slots are reordered to match the superclass parameters: key0
        // takes bindings[17], while key1 to key9 take bindings[8] to bindings[16].
        super(bindingComponent, root, 0
            , (gs.kama.myfriends.app.ui.view.locale.MaterialEditText) bindings[3]
            , (gs.kama.myfriends.app.ui.view.locale.MaterialEditText) bindings[4]
            , (gs.kama.myfriends.app.ui.view.locale.MaterialEditText) bindings[5]
            , (gs.kama.myfriends.app.ui.view.locale.MaterialEditText) bindings[6]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[17]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[8]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[9]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[10]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[11]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[12]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[13]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[14]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[15]
            , (gs.kama.myfriends.app.ui.view.keyboard.TextKeyView) bindings[16]
            , (gs.kama.myfriends.app.ui.view.keyboard.ImageKeyView) bindings[18]
            , (android.widget.GridLayout) bindings[7]
            , (gs.kama.myfriends.app.ui.view.locale.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tag that mapBindings read on the root, then setRootTag stores this binding on
        // the root so it can be found later.
        this.rootView.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag bit is used; any nonzero value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use.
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
        // With no observed fields, there is no change to react to and no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No values are written to the views; clearing the flags makes hasPendingBindings return
        // false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
