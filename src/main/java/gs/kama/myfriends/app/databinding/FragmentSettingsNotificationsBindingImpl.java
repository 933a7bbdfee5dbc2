/*
 * Wires the settings notifications layout to its binding. A static table maps six view ids to
 * slots in the array filled by mapBindings, and the private constructor hands those slots to the
 * base class fields. The layout has no variables or observed fields, so the only state is a single
 * dirty bit. invalidateAll sets that bit and requests a rebind, and executeBindings clears it
 * without touching any view.
 */
package gs.kama.myfriends.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class FragmentSettingsNotificationsBindingImpl extends FragmentSettingsNotificationsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Slot numbers index the Object array from mapBindings. Slots 0 and 1 are not in this map; the
    // constructor reads them as the root FrameLayout and notificationsSettings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.notifications_blocked_banner, 3);
    sViewsWithIds.put(R.id.icon, 4);
    sViewsWithIds.put(R.id.title_text_view, 5);
    sViewsWithIds.put(R.id.description_text_view, 6);
    sViewsWithIds.put(R.id.setup_button, 7);
  }

  public FragmentSettingsNotificationsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 is the array length, one past the highest slot 7, so adding a slot here needs this size
    // raised to match.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private FragmentSettingsNotificationsBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // A local field count of 0 means this class registers no observable through
    // updateRegistration.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (TextView) bindings[6]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.FrameLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[1]
        , (Button) bindings[7]
        , (TextView) bindings[5]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Tags on these two views are cleared after mapping, so later setTag calls start from null.
    this.mboundView0.setTag(null);
    this.notificationsSettings.setTag(null);
    // setRootTag records this binding on the root view, which is how DataBindingUtil.getBinding
    // finds the same instance again.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag used, and any nonzero value means a rebind is pending.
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
        // Reports every variable id as handled while storing nothing.
        return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flag, since there is no expression to evaluate.
      mDirtyFlags = 0;
    }
  }
}
