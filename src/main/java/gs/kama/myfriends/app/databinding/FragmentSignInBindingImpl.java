/*
 * Connects the sign-in layout to its included content binding and forwards the view model into it.
 * The includes table tells mapBindings to put the content binding in slot 1. The constructor
 * registers that binding as contained, so invalidation, pending checks and lifecycle owner changes
 * reach it. Dirty bits drive rebinding: 0x1 marks a change in content, 0x2 a new or changed model,
 * and 0x4 a full invalidation. executeBindings takes and clears these bits, passes the model down
 * when 0x2 or 0x4 is set, then runs the content binding's pending work.
 */
package gs.kama.myfriends.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel;

public class FragmentSignInBindingImpl extends FragmentSignInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    // Index 0 is the root view that holds the include. The name, slot and layout arrays are
    // parallel, with one entry each for the single include.
    sIncludes.setIncludes(0, 
            new String[] {"fragment_sign_in_content"},
            new int[] {1},
            new int[] { R.layout.fragment_sign_in_content});
    sViewsWithIds = null;
  }
  @NonNull
  private final FrameLayout mboundView0;
  private long mDirtyFlags = -1L;

  public FragmentSignInBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two slots: 0 for the root FrameLayout and 1 for the included binding.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private FragmentSignInBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Two local fields: id 1 is registered in setViewModel, and onFieldChange also handles id 0
    // for content.
    super(bindingComponent, root, 2
        , (gs.kama.myfriends.app.databinding.FragmentSignInContentBinding) bindings[1]
        );
    // Links content to this binding, so its changes arrive through onFieldChange as local field 0.
    setContainedBinding(this.content);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    // The nested binding is invalidated too, so a full rebind also refreshes the content views.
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
    // Pending work in content counts as well, so this can return true while this binding's own
    // flags are zero.
    if (content.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 1 is the id of the viewModel variable
    if (1 == variableId) {
      setViewModel((gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel) variable);
    }
    else {
      // Any other id returns false, telling the caller the variable does not belong to this
      // layout.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel ViewModel) {
    // Registers the new model as observed field 1 in place of any previous one.
    updateRegistration(1, ViewModel);
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Announces the viewModel property (id 1) to this binding's listeners before requestRebind
    // schedules executeBindings.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so the included binding runs under the same lifecycle owner as this one.
    content.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeContent((gs.kama.myfriends.app.databinding.FragmentSignInContentBinding) object, fieldId);
      case 1 :
        return onChangeViewModel((gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onChangeContent(gs.kama.myfriends.app.databinding.FragmentSignInContentBinding Content,
      int fieldId) {
    switch (fieldId) {
      // fieldId 0 is treated as a change to the whole content binding and sets 0x1; any other id
      // returns false and requests no rebind.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeViewModel(gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel ViewModel,
      int fieldId) {
    switch (fieldId) {
      // As for content, only fieldId 0 marks the model dirty, using the same 0x2 bit as
      // setViewModel.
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
      // The flags are copied and cleared under the lock, so changes that arrive during this pass
      // set fresh bits for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;
    // 0x6 covers bits 0x2 and 0x4, so a new model or a full invalidation pushes the model, while a
    // content-only change (0x1) skips it. Example: after construction the flags are 0x4, and 0x4 &
    // 0x6 = 0x4, so the still-null model is passed to content.
    if ((dirtyFlags & 0x6L) != 0) {
      this.content.setViewModel(viewModel);
    }
    // Runs content's pending bindings right away, after it may have received the model.
    executeBindingsOn(content);
  }
}
