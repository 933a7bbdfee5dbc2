/*
 * Gives typed access to the sign-in form's views, such as input fields, tabs, a country chooser
 * and buttons. Also holds the SignInViewModel variable that FragmentSignInBindingImpl passes in
 * through setViewModel. Factories without a component take DataBindingUtil's default and delegate
 * to the overloads that pass R.layout.fragment_sign_in_content to ViewDataBinding. Reached as the
 * content field of FragmentSignInBinding, it is invalidated, checked and given a lifecycle owner
 * by that outer binding.
 */
package gs.kama.myfriends.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel;
import gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.locale.LoginEditText;

public abstract class FragmentSignInContentBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout inputLayoutLogin;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  /**
   * Button here is the app's locale Button class rather than android.widget.Button, and EditText
   * and LoginEditText below come from that same package.
   */
  @NonNull
  public final Button loginButton;

  @NonNull
  public final CountryChooserView loginCountryChooser;

  @NonNull
  public final ImageView loginImage;

  @NonNull
  public final LoginEditText loginText;

  @NonNull
  public final EditText passwordText;

  @NonNull
  public final Button recoveryText;

  @NonNull
  public final FrameLayout socialContainer;

  @NonNull
  public final TabItem tabEmail;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TabItem tabPhone;

  @Bindable
  protected SignInViewModel mViewModel;

  /**
   * The twelve views arrive in alphabetical order of field name and are stored unchanged. A
   * subclass must keep that order, because two TextInputLayouts, two Buttons and two TabItems
   * share types and a swap would still compile.
   */
  protected FragmentSignInContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout inputLayoutLogin, TextInputLayout inputLayoutPassword, Button loginButton,
      CountryChooserView loginCountryChooser, ImageView loginImage, LoginEditText loginText,
      EditText passwordText, Button recoveryText, FrameLayout socialContainer, TabItem tabEmail,
      TabLayout tabLayout, TabItem tabPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputLayoutLogin = inputLayoutLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.loginButton = loginButton;
    this.loginCountryChooser = loginCountryChooser;
    this.loginImage = loginImage;
    this.loginText = loginText;
    this.passwordText = passwordText;
    this.recoveryText = recoveryText;
    this.socialContainer = socialContainer;
    this.tabEmail = tabEmail;
    this.tabLayout = tabLayout;
    this.tabPhone = tabPhone;
  }

  /**
   * Left abstract, so each implementation decides how storing the model registers it and schedules
   * a rebind.
   */
  public abstract void setViewModel(@Nullable SignInViewModel viewModel);

  @Nullable
  public SignInViewModel getViewModel() {
    // Returns null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static FragmentSignInContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null when attachToRoot is false, and then the view gets no parent layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignInContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSignInContentBinding>inflateInternal(inflater, R.layout.fragment_sign_in_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignInContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignInContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, as the two-argument overload above also does through this method.
    return ViewDataBinding.<FragmentSignInContentBinding>inflateInternal(inflater, R.layout.fragment_sign_in_content, null, false, component);
  }

  public static FragmentSignInContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignInContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding for R.layout.fragment_sign_in_content, which is cast
    // to this type.
    return (FragmentSignInContentBinding)bind(component, view, R.layout.fragment_sign_in_content);
  }
}
