/*
 * Holds typed references to the sign-up form's views, which are the register button, the login,
 * password and confirmation inputs with their layouts, a country chooser, two images and a social
 * container, plus the bound sign-up view model. Static factories either inflate the
 * fragment_sign_up_content layout or wrap an already inflated view. Overloads without a component
 * argument pass DataBindingUtil's default component. setViewModel is abstract, and getViewModel
 * returns whatever mViewModel currently holds.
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

import com.google.android.material.textfield.TextInputLayout;

import gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel;
import gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView;
import gs.kama.myfriends.app.ui.view.locale.Button;
import gs.kama.myfriends.app.ui.view.locale.EditText;
import gs.kama.myfriends.app.ui.view.locale.LoginEditText;

public abstract class FragmentSignUpContentBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRegister;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextInputLayout inputLayoutLogin;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextInputLayout inputLayoutPasswordConfirm;

  @NonNull
  public final CountryChooserView loginCountryChooser;

  @NonNull
  public final ImageView loginImage;

  @NonNull
  public final LoginEditText loginText;

  @NonNull
  public final EditText password;

  @NonNull
  public final EditText passwordConfirm;

  @NonNull
  public final FrameLayout socialContainer;

  @Bindable
  protected SignUpViewModel mViewModel;

  /**
   * _localFieldCount is handed to ViewDataBinding and sets how many observable fields this binding
   * can register.
   */
  protected FragmentSignUpContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonRegister, ImageView imageView2, TextInputLayout inputLayoutLogin,
      TextInputLayout inputLayoutPassword, TextInputLayout inputLayoutPasswordConfirm,
      CountryChooserView loginCountryChooser, ImageView loginImage, LoginEditText loginText,
      EditText password, EditText passwordConfirm, FrameLayout socialContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRegister = buttonRegister;
    this.imageView2 = imageView2;
    this.inputLayoutLogin = inputLayoutLogin;
    this.inputLayoutPassword = inputLayoutPassword;
    this.inputLayoutPasswordConfirm = inputLayoutPasswordConfirm;
    this.loginCountryChooser = loginCountryChooser;
    this.loginImage = loginImage;
    this.loginText = loginText;
    this.password = password;
    this.passwordConfirm = passwordConfirm;
    this.socialContainer = socialContainer;
  }

  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSignUpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload with the default component, keeping the root and
    // attachToRoot arguments.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignUpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentSignUpContentBinding>inflateInternal(inflater, gs.kama.myfriends.app.R.layout.fragment_sign_up_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignUpContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the overload that passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignUpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSignUpContentBinding>inflateInternal(inflater, gs.kama.myfriends.app.R.layout.fragment_sign_up_content, null, false, component);
  }

  /**
   * Wraps an existing view inflated from fragment_sign_up_content, using the default component.
   */
  public static FragmentSignUpContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignUpContentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding builds for this layout id to this type.
    return (FragmentSignUpContentBinding)bind(component, view, gs.kama.myfriends.app.R.layout.fragment_sign_up_content);
  }
}
