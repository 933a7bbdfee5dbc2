/*
 * Binds the sign-up form views to a SignUpViewModel in both directions. Observable fields of the
 * view model fill the login, password and confirm texts, the field errors, the country chooser,
 * the phone code and the password masking. Edited text flows back into the view model through
 * three inverse listeners. Every change is recorded as a bit in mDirtyFlags by setViewModel,
 * onFieldChange or invalidateAll, and executeBindings takes a snapshot of those bits, clears them,
 * reads only the matching fields and updates only the matching views. Three callback objects pass
 * editor actions, a detected country and a selected country to whatever view model is current at
 * the time of the call, and do nothing while none is set.
 */
package gs.kama.myfriends.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gs.kama.myfriends.app.R;

/**
 * Implements the three Listener interfaces so that the callback objects built in the constructor
 * with source ids 1 to 3 call back into the _internalCallback methods below.
 */
public class FragmentSignUpContentBindingImpl extends FragmentSignUpContentBinding implements gs.kama.myfriends.app.generated.callback.OnEditorActionListener.Listener, gs.kama.myfriends.app.generated.callback.OnCountryByPhoneNumberDetected.Listener, gs.kama.myfriends.app.generated.callback.OnCountrySelectedListener.Listener {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists the views that mapBindings must locate by resource id rather than by binding tag,
     * because no expression refers to them.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array, so these three views land
        // at indices 10, 11 and 12, after the ten tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView2, 10);
        sViewsWithIds.put(R.id.input_layout_password_confirm, 11);
        sViewsWithIds.put(R.id.social_container, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView7;
    /**
     * Created once in the constructor and attached to passwordConfirm when flag 0x400 is handled;
     * it carries source id 3.
     */
    @Nullable
    private final android.widget.TextView.OnEditorActionListener mCallback6;
    /**
     * Source id 2; attached to loginText so that a country detected from a typed phone number
     * reaches the view model.
     */
    @Nullable
    private final gs.kama.myfriends.app.ui.auth.OnCountryByPhoneNumberDetected mCallback5;
    /**
     * Source id 1; attached to loginCountryChooser so that a picked country reaches the view
     * model.
     */
    @Nullable
    private final gs.kama.myfriends.app.ui.view.countrychooser.OnCountrySelectedListener mCallback4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener loginTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.login.get()
            //         is viewModel.getLogin().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginText);
            // viewModel
            gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.login
            androidx.databinding.ObservableField<java.lang.String> viewModelLogin = null;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.login != null
            boolean viewModelLoginJavaLangObjectNull = false;
            // With no view model bound, the typed text is kept only in the view and is not stored
            // anywhere.
            if (viewModelJavaLangObjectNull) {




                // Reads the ObservableField fresh on each edit rather than caching it, so a
                // replaced view model gets the text from then on.
                viewModelLogin = viewModel.getLogin();

                viewModelLoginJavaLangObjectNull = (viewModelLogin) != (null);
                // A null login field also drops the edit silently instead of throwing.
                if (viewModelLoginJavaLangObjectNull) {




                    viewModelLogin.set(callbackArg_0);
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            //         is viewModel.getPassword().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(password);
            // viewModel
            gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // The edit is discarded when no view model is bound.
            if (viewModelJavaLangObjectNull) {




                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.set(callbackArg_0);
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordConfirmandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.passwordConfirm.get()
            //         is viewModel.getPasswordConfirm().set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordConfirm);
            // viewModel
            gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.passwordConfirm
            androidx.databinding.ObservableField<java.lang.String> viewModelPasswordConfirm = null;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.passwordConfirm != null
            boolean viewModelPasswordConfirmJavaLangObjectNull = false;
            // As in the other inverse listeners, nothing is stored without a view model or with a
            // null field.
            if (viewModelJavaLangObjectNull) {




                viewModelPasswordConfirm = viewModel.getPasswordConfirm();

                viewModelPasswordConfirmJavaLangObjectNull = (viewModelPasswordConfirm) != (null);
                if (viewModelPasswordConfirmJavaLangObjectNull) {




                    viewModelPasswordConfirm.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * mapBindings walks the view tree under root and fills an array of 13 views: slots 0 to 9 come
     * from the layout's binding tags and slots 10 to 12 come from sViewsWithIds.
     */
    public FragmentSignUpContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * The array order fixes the meaning of each slot: 0 is the root ConstraintLayout, 7 is the
     * password visibility image, and the rest are handed to the superclass fields in the listed
     * order.
     */
    private FragmentSignUpContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observable slots this binding watches, matching registration ids
        // 0 to 9 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 10
            , (gs.kama.myfriends.app.ui.view.locale.Button) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (gs.kama.myfriends.app.ui.view.locale.LoginEditText) bindings[4]
            , (gs.kama.myfriends.app.ui.view.locale.EditText) bindings[6]
            , (gs.kama.myfriends.app.ui.view.locale.EditText) bindings[8]
            , (android.widget.FrameLayout) bindings[12]
            );
        // Clears the binding tags that mapBindings used to find each view, so the tags do not stay
        // on the views.
        this.buttonRegister.setTag(null);
        this.inputLayoutLogin.setTag(null);
        this.inputLayoutPassword.setTag(null);
        this.loginCountryChooser.setTag(null);
        this.loginImage.setTag(null);
        this.loginText.setTag(null);
        // The root and the image view at slot 7 have no field in the superclass, so this class
        // keeps its own references to them.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (androidx.appcompat.widget.AppCompatImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.password.setTag(null);
        this.passwordConfirm.setTag(null);
        // Stores this binding on the root view so that it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback6 = new gs.kama.myfriends.app.generated.callback.OnEditorActionListener(this, 3);
        mCallback5 = new gs.kama.myfriends.app.generated.callback.OnCountryByPhoneNumberDetected(this, 2);
        mCallback4 = new gs.kama.myfriends.app.generated.callback.OnCountrySelectedListener(this, 1);
        // Schedules the first full bind; before this call mDirtyFlags still holds its all-ones
        // initial value from the field initializer.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        // Only schedules executeBindings, so several invalidations before the next frame collapse
        // into one bind.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a derived one, counts as pending work; the check holds the
            // same lock as the writers.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel) variable);
        }
        else {
            // Returning false tells the caller that this layout has no variable with the given id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel ViewModel) {
        // Watches the view model itself as registration 8 and drops the watch on any earlier view
        // model, so an old view model stops marking this binding dirty.
        updateRegistration(8, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every field mask in executeBindings contains 0x100, so swapping the view model
            // re-reads every field, re-registers each observable and rebinds each view.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(1);
        // Schedules the rebind instead of running it here, so a setViewModel call can be followed
        // by other changes before the views update.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id given to updateRegistration; returning true tells
        // the caller that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPhoneCode((androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode>) object, fieldId);
            case 1 :
                return onChangeViewModelIsRegistrationTypeEmail((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelLoginError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTransformationMethod((androidx.databinding.ObservableField<android.text.method.TransformationMethod>) object, fieldId);
            case 5 :
                return onChangeViewModelCountry((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelLogin((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelPasswordError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModel((gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel) object, fieldId);
            case 9 :
                return onChangeViewModelPasswordConfirm((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown registration id is ignored and triggers no rebind.
        return false;
    }
    /**
     * Each handler below reacts only to fieldId 0, the notice that the whole observable changed,
     * sets that observable's bit from the flag table, and returns true; any other fieldId returns
     * false and changes nothing.
     */
    private boolean onChangeViewModelPhoneCode(androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode> ViewModelPhoneCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds both the visibility block and the phone code choice, since both depend on the
     * registration type.
     */
    private boolean onChangeViewModelIsRegistrationTypeEmail(androidx.databinding.ObservableBoolean ViewModelIsRegistrationTypeEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginError(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTransformationMethod(androidx.databinding.ObservableField<android.text.method.TransformationMethod> ViewModelTransformationMethod, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountry(androidx.databinding.ObservableField<java.lang.String> ViewModelCountry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogin(androidx.databinding.ObservableField<java.lang.String> ViewModelLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordError(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * For the view model, only a whole-object change counts; notices about single properties of
     * the view model with a nonzero fieldId are ignored here.
     */
    private boolean onChangeViewModel(gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordConfirm(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordConfirm, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears them inside the lock, so a change that arrives while the
        // views are being updated sets a fresh bit and schedules another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mViewModel once, so the whole pass works against a single view model even if
        // setViewModel runs meanwhile.
        gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
        java.lang.String viewModelLoginErrorGet = null;
        gs.kama.myfriends.app.model.PhoneCode viewModelPhoneCodeGet = null;
        boolean viewModelIsRegistrationTypeEmailGet = false;
        java.lang.String viewModelPasswordGet = null;
        int viewModelIsRegistrationTypeEmailViewGONEViewVISIBLE = 0;
        int viewModelIsRegistrationTypeEmailViewVISIBLEViewGONE = 0;
        android.text.method.TransformationMethod viewModelTransformationMethodGet = null;
        java.lang.String viewModelCountryGet = null;
        java.lang.String viewModelLoginGet = null;
        androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode> viewModelPhoneCode = null;
        gs.kama.myfriends.app.model.PhoneCode viewModelIsRegistrationTypeEmailNullViewModelPhoneCodeGet = null;
        java.lang.String viewModelPasswordErrorGet = null;
        androidx.databinding.ObservableField<android.text.method.TransformationMethod> viewModelTransformationMethod = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCountry = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLogin = null;
        java.lang.String viewModelPasswordConfirmGet = null;
        androidx.databinding.ObservableBoolean viewModelIsRegistrationTypeEmail = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPasswordConfirm = null;
        android.text.TextWatcher viewModelFieldsTextWatcher = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoginError = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPasswordError = null;
        android.view.View.OnClickListener viewModelCountryChooserClickListener = null;
        android.view.View.OnFocusChangeListener viewModelPasswordConfirmFocusChangeListener = null;
        android.view.View.OnFocusChangeListener viewModelLoginFocusChangeListener = null;
        android.view.View.OnClickListener viewModelPasswordVisibilityToggle = null;
        gs.kama.myfriends.app.ui.listener.ProtectedClickListener viewModelSignUpButtonClickListener = null;
        android.view.View.OnFocusChangeListener viewModelPasswordFocusChangeListener = null;

        // 0x7ff covers flags 0 to 10; the derived flags 11 to 16 are only added inside this block.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x503 is phoneCode 0x1, isRegistrationTypeEmail 0x2, view model 0x100 and full
            // rebind 0x400; a phoneCode change alone also enters here because the phone code shown
            // depends on the registration type.
            if ((dirtyFlags & 0x503L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.isRegistrationTypeEmail
                        viewModelIsRegistrationTypeEmail = viewModel.isRegistrationTypeEmail;
                    }
                    // Passing a null observable removes registration 1, so a missing view model
                    // leaves nothing attached to an old field.
                    updateRegistration(1, viewModelIsRegistrationTypeEmail);


                    // A null observable leaves the flag false, which is the phone-number layout.
                    if (viewModelIsRegistrationTypeEmail != null) {
                        // read viewModel.isRegistrationTypeEmail.get()
                        viewModelIsRegistrationTypeEmailGet = viewModelIsRegistrationTypeEmail.get();
                    }
                // The visibility flags are added only to the local copy, so they never reach
                // mDirtyFlags.
                if((dirtyFlags & 0x502L) != 0) {
                    if(viewModelIsRegistrationTypeEmailGet) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x503L) != 0) {
                    if(viewModelIsRegistrationTypeEmailGet) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read viewModel.isRegistrationTypeEmail.get() ? View.GONE : View.VISIBLE
                    viewModelIsRegistrationTypeEmailViewGONEViewVISIBLE = ((viewModelIsRegistrationTypeEmailGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.isRegistrationTypeEmail.get() ? View.VISIBLE : View.GONE
                    viewModelIsRegistrationTypeEmailViewVISIBLEViewGONE = ((viewModelIsRegistrationTypeEmailGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x540 is login 0x40 plus the view model and full-rebind bits.
            if ((dirtyFlags & 0x540L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.login
                        viewModelLogin = viewModel.getLogin();
                    }
                    updateRegistration(6, viewModelLogin);


                    if (viewModelLogin != null) {
                        // read viewModel.login.get()
                        viewModelLoginGet = viewModelLogin.get();
                    }
            }
            if ((dirtyFlags & 0x2000L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.phoneCode
                        viewModelPhoneCode = viewModel.getPhoneCode();
                    }
                    updateRegistration(0, viewModelPhoneCode);


                    if (viewModelPhoneCode != null) {
                        // read viewModel.phoneCode.get()
                        viewModelPhoneCodeGet = viewModelPhoneCode.get();
                    }
            }
            // Example: with email false and phone code P, this yields P; with email true it yields
            // null, whatever phoneCode holds.
            if ((dirtyFlags & 0x503L) != 0) {

                    // read viewModel.isRegistrationTypeEmail.get() ? null : viewModel.phoneCode.get()
                    viewModelIsRegistrationTypeEmailNullViewModelPhoneCodeGet = ((viewModelIsRegistrationTypeEmailGet) ? (null) : (viewModelPhoneCodeGet));
            }
            // 0x504 is loginError 0x4 with the view model and full-rebind bits.
            if ((dirtyFlags & 0x504L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.loginError
                        viewModelLoginError = viewModel.getLoginError();
                    }
                    updateRegistration(2, viewModelLoginError);


                    if (viewModelLoginError != null) {
                        // read viewModel.loginError.get()
                        viewModelLoginErrorGet = viewModelLoginError.get();
                    }
            }
            // 0x580 is passwordError 0x80 with the view model and full-rebind bits.
            if ((dirtyFlags & 0x580L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.passwordError
                        viewModelPasswordError = viewModel.getPasswordError();
                    }
                    updateRegistration(7, viewModelPasswordError);


                    if (viewModelPasswordError != null) {
                        // read viewModel.passwordError.get()
                        viewModelPasswordErrorGet = viewModelPasswordError.get();
                    }
            }
            // The listener fields are plain fields and not observables, so they are read again
            // only when the view model is replaced or on a full rebind.
            if ((dirtyFlags & 0x500L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.fieldsTextWatcher
                        viewModelFieldsTextWatcher = viewModel.fieldsTextWatcher;
                        // read viewModel.countryChooserClickListener
                        viewModelCountryChooserClickListener = viewModel.countryChooserClickListener;
                        // read viewModel.passwordVisibilityToggle
                        viewModelPasswordVisibilityToggle = viewModel.passwordVisibilityToggle;
                        // read viewModel.passwordFocusChangeListener
                        viewModelPasswordFocusChangeListener = viewModel.passwordFocusChangeListener;
                        // read viewModel.signUpButtonClickListener
                        viewModelSignUpButtonClickListener = viewModel.signUpButtonClickListener;
                        // read viewModel.passwordConfirmFocusChangeListener
                        viewModelPasswordConfirmFocusChangeListener = viewModel.passwordConfirmFocusChangeListener;
                        // read viewModel.loginFocusChangeListener
                        viewModelLoginFocusChangeListener = viewModel.loginFocusChangeListener;
                    }
            }
            // 0x508 is password 0x8 with the view model and full-rebind bits.
            if ((dirtyFlags & 0x508L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateRegistration(3, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
            // 0x510 is transformationMethod 0x10 with the view model and full-rebind bits.
            if ((dirtyFlags & 0x510L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.transformationMethod
                        viewModelTransformationMethod = viewModel.getTransformationMethod();
                    }
                    updateRegistration(4, viewModelTransformationMethod);


                    if (viewModelTransformationMethod != null) {
                        // read viewModel.transformationMethod.get()
                        viewModelTransformationMethodGet = viewModelTransformationMethod.get();
                    }
            }
            // 0x520 is country 0x20 with the view model and full-rebind bits.
            if ((dirtyFlags & 0x520L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.country
                        viewModelCountry = viewModel.getCountry();
                    }
                    updateRegistration(5, viewModelCountry);


                    if (viewModelCountry != null) {
                        // read viewModel.country.get()
                        viewModelCountryGet = viewModelCountry.get();
                    }
            }
            // 0x700 is passwordConfirm 0x200 plus 0x100 and 0x400.
            if ((dirtyFlags & 0x700L) != 0) {


                    if (viewModel != null) {
                        // read viewModel.passwordConfirm
                        viewModelPasswordConfirm = viewModel.getPasswordConfirm();
                    }
                    updateRegistration(9, viewModelPasswordConfirm);


                    if (viewModelPasswordConfirm != null) {
                        // read viewModel.passwordConfirm.get()
                        viewModelPasswordConfirmGet = viewModelPasswordConfirm.get();
                    }
            }
        }
        // With no view model, the listener locals stay null and those nulls are handed to the
        // views.
        if ((dirtyFlags & 0x500L) != 0) {

            // setOnClickListener(null) removes any earlier click listener from the button.
            this.buttonRegister.setOnClickListener(viewModelSignUpButtonClickListener);
            this.loginCountryChooser.setOnClickListener(viewModelCountryChooserClickListener);
            // The same fieldsTextWatcher is passed for loginText, password and passwordConfirm, so
            // one watcher hears edits from all three fields.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.addTextWatcher(this.loginText, viewModelFieldsTextWatcher);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.onFocusChange(this.loginText, viewModelLoginFocusChangeListener);
            this.mboundView7.setOnClickListener(viewModelPasswordVisibilityToggle);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.addTextWatcher(this.password, viewModelFieldsTextWatcher);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.onFocusChange(this.password, viewModelPasswordFocusChangeListener);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.addTextWatcher(this.passwordConfirm, viewModelFieldsTextWatcher);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.onFocusChange(this.passwordConfirm, viewModelPasswordConfirmFocusChangeListener);
        }
        if ((dirtyFlags & 0x504L) != 0) {

            // Passes the current loginError string to the login input layout through
            // AuthViewModel.setError.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.setError(this.inputLayoutLogin, viewModelLoginErrorGet);
        }
        if ((dirtyFlags & 0x580L) != 0) {

            // The password error goes only to inputLayoutPassword, since no error is bound for the
            // confirm field.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.setError(this.inputLayoutPassword, viewModelPasswordErrorGet);
        }
        // Both views take their visibility from the same email flag, so exactly one of them is
        // visible.
        if ((dirtyFlags & 0x502L) != 0) {

            this.loginCountryChooser.setVisibility(viewModelIsRegistrationTypeEmailViewGONEViewVISIBLE);
            this.loginImage.setVisibility(viewModelIsRegistrationTypeEmailViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x520L) != 0) {

            // The country code comes from viewModel.country and is applied through
            // AuthViewModel.setCountryCode.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.setCountryCode(this.loginCountryChooser, viewModelCountryGet);
        }
        // 0x400 is set only by invalidateAll, so these listeners are installed on a full rebind
        // and not when the view model is swapped; they need no reinstall then because the
        // callbacks read mViewModel when they fire.
        if ((dirtyFlags & 0x400L) != 0) {

            this.loginCountryChooser.setOnCountrySelectedListener(mCallback4);
            this.loginText.setOnCountryByPhoneNumberDetectedListener(mCallback5);
            // The adapter installs a text watcher that calls loginTextandroidTextAttrChanged after
            // each change, which is how typed text reaches viewModel.login.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            // Editor actions on the confirm field, such as the keyboard action key, go through
            // mCallback6 to viewModel.onEditorAction.
            this.passwordConfirm.setOnEditorActionListener(mCallback6);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordConfirm, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordConfirmandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x540L) != 0) {

            // TextViewBindingAdapter.setText does nothing when the new text equals the current
            // text, which stops the round trip from the inverse listener and keeps the cursor in
            // place.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginText, viewModelLoginGet);
        }
        if ((dirtyFlags & 0x503L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setPhoneCode(this.loginText, viewModelIsRegistrationTypeEmailNullViewModelPhoneCodeGet);
        }
        if ((dirtyFlags & 0x508L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0x510L) != 0) {

            // Both password fields get the same TransformationMethod, so one toggle masks or
            // reveals both at once.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.setTransformationMethod(this.password, viewModelTransformationMethodGet);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.setTransformationMethod(this.passwordConfirm, viewModelTransformationMethodGet);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            // Runs on a passwordConfirm change, on a view model swap or on a full rebind.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordConfirm, viewModelPasswordConfirmGet);
        }
    }
    // callback impls
    @Override
    public final boolean _internalCallbackOnEditorAction(int sourceId , android.widget.TextView callbackArg_0, int callbackArg_1, android.view.KeyEvent callbackArg_2) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;



        // sourceId is not checked because each callback kind has only one source in this layout.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Returning false when there is no view model reports the action as not handled, so the
        // view keeps its default action behavior.
        if (viewModelJavaLangObjectNull) {


            // Returns whatever the view model reports as handled.
            return viewModel.onEditorAction(callbackArg_0, callbackArg_1, callbackArg_2);
        }
        return false;
    }
    @Override
    public final void _internalCallbackOnCountryByPhoneNumberDetected(int sourceId , java.lang.String callbackArg_0) {
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A country detected while no view model is bound is dropped.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // Passes the detected value to the view model, whose own fields then drive the
            // rebinding through the flags above.
            viewModel.onCountryByPhoneNumberDetected(callbackArg_0);
        }
    }
    @Override
    public final void _internalCallbackOnCountrySelected(int sourceId , gs.kama.myfriends.app.model.PhoneCode callbackArg_0) {
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_up.SignUpViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A country selection made while no view model is bound is ignored.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // The chosen PhoneCode goes to the view model, which may then update its country or
            // phoneCode fields and cause a rebind.
            viewModel.onCountrySelected(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.phoneCode
        flag 1 (0x2L): viewModel.isRegistrationTypeEmail
        flag 2 (0x4L): viewModel.loginError
        flag 3 (0x8L): viewModel.password
        flag 4 (0x10L): viewModel.transformationMethod
        flag 5 (0x20L): viewModel.country
        flag 6 (0x40L): viewModel.login
        flag 7 (0x80L): viewModel.passwordError
        flag 8 (0x100L): viewModel
        flag 9 (0x200L): viewModel.passwordConfirm
        flag 10 (0x400L): null
        flag 11 (0x800L): !viewModel.isRegistrationTypeEmail (visibility)
        flag 12 (0x1000L): viewModel.isRegistrationTypeEmail (visibility)
        flag 13 (0x2000L): !viewModel.isRegistrationTypeEmail (phone code)
        flag 14 (0x4000L): viewModel.isRegistrationTypeEmail (phone code)
        flag 15 (0x8000L): !viewModel.isRegistrationTypeEmail (visibility)
        flag 16 (0x10000L): viewModel.isRegistrationTypeEmail (visibility)
    flag mapping end*/
}
