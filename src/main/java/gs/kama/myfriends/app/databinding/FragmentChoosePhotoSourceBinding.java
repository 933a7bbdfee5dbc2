/*
 * Holds typed references to the views of the fragment_choose_photo_source layout: empty-state
 * texts, icon and container, a permission button, a RecyclerView and a ProgressBar.
 * FragmentChoosePhotoSourceBindingImpl sets the final fields once through the protected
 * constructor. Callers obtain instances only through the static inflate and bind methods, which
 * all reach ViewDataBinding with R.layout.fragment_choose_photo_source. Unlike
 * ActivityPinCodeBinding, no public field exposes the layout root.
 */
package gs.kama.myfriends.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.compat.ProgressBar;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public abstract class FragmentChoosePhotoSourceBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyHint;

  @NonNull
  public final TextView emptyHintHeader;

  @NonNull
  public final FrameLayout emptyView;

  @NonNull
  public final Button grantPermission;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Each view argument is stored unchanged in the final field with the same name; _localFieldCount
   * goes to ViewDataBinding.
   */
  protected FragmentChoosePhotoSourceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView emptyHint, TextView emptyHintHeader, FrameLayout emptyView,
      Button grantPermission, ImageView icon, ProgressBar progress, RecyclerView recycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyHint = emptyHint;
    this.emptyHintHeader = emptyHintHeader;
    this.emptyView = emptyView;
    this.grantPermission = grantPermission;
    this.icon = icon;
    this.progress = progress;
    this.recycler = recycler;
  }

  /**
   * Uses the default component; attachToRoot decides whether the inflated layout is added to root.
   */
  @NonNull
  public static FragmentChoosePhotoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChoosePhotoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_choose_photo_source and returns the binding for
    // that view tree.
    return ViewDataBinding.<FragmentChoosePhotoSourceBinding>inflateInternal(inflater, R.layout.fragment_choose_photo_source, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentChoosePhotoSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChoosePhotoSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChoosePhotoSourceBinding>inflateInternal(inflater, R.layout.fragment_choose_photo_source, null, false, component);
  }

  /**
   * Expects a view inflated from fragment_choose_photo_source and uses the default component.
   */
  public static FragmentChoosePhotoSourceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChoosePhotoSourceBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentChoosePhotoSourceBinding)bind(component, view, R.layout.fragment_choose_photo_source);
  }
}
