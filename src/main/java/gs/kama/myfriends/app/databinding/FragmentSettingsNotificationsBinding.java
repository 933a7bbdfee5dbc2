/*
 * Holds typed references to the views of the settings notifications layout and offers static
 * factories that either inflate that layout or attach to an existing view of it. Overloads without
 * a component argument fill in DataBindingUtil's default component and delegate to the overloads
 * that take one. Those overloads pass R.layout.fragment_settings_notifications to
 * ViewDataBinding's inflateInternal or bind. FragmentSettingsNotificationsBindingImpl finds the
 * views and hands them to the protected constructor.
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

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public abstract class FragmentSettingsNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final View content;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout notificationsBlockedBanner;

  @NonNull
  public final FrameLayout notificationsSettings;

  @NonNull
  public final Button setupButton;

  @NonNull
  public final TextView titleTextView;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the subclass passes 0. Each view is
   * stored once in a final field, so callers reach views without findViewById.
   */
  protected FragmentSettingsNotificationsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View content, TextView descriptionTextView, ImageView icon,
      FrameLayout notificationsBlockedBanner, FrameLayout notificationsSettings, Button setupButton,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.descriptionTextView = descriptionTextView;
    this.icon = icon;
    this.notificationsBlockedBanner = notificationsBlockedBanner;
    this.notificationsSettings = notificationsSettings;
    this.setupButton = setupButton;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root may be null and
    // at most lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsNotificationsBinding>inflateInternal(inflater, R.layout.fragment_settings_notifications, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root has no parent layout
    // parameters until it is added to a container.
    return ViewDataBinding.<FragmentSettingsNotificationsBinding>inflateInternal(inflater, R.layout.fragment_settings_notifications, null, false, component);
  }

  public static FragmentSettingsNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsNotificationsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a ViewDataBinding for this layout resource, which is cast to this
    // type.
    return (FragmentSettingsNotificationsBinding)bind(component, view, R.layout.fragment_settings_notifications);
  }
}
