/*
 * Binds the sign-in form's views to a SignInViewModel and keeps them in sync in both directions.
 * Each observable on the view model is registered under its own local field id. A change to one
 * arrives through onFieldChange, which sets one bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits, reads only the affected values from the view
 * model and pushes them into the views. Typed text flows back through the two inverse listeners,
 * and country, phone-number and editor-action events go through three callback objects to
 * whichever view model is current.
 */
package gs.kama.myfriends.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import gs.kama.myfriends.app.R;

/**
 * The three Listener interfaces let the callback objects made in the constructor call the
 * _internalCallback methods at the end of this class, which forward each event to mViewModel as it
 * is at event time.
 */
public class FragmentSignInContentBindingImpl extends FragmentSignInContentBinding implements gs.kama.myfriends.app.generated.callback.OnCountryByPhoneNumberDetected.Listener, gs.kama.myfriends.app.generated.callback.OnCountrySelectedListener.Listener, gs.kama.myfriends.app.generated.callback.OnEditorActionListener.Listener {

    /**
     * Always null, and passed to mapBindings in the constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of the two tab items and the social container to their slots in the bindings
     * array handed to the private constructor; filled once in the static block.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Root layout, slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Image at slot 8; executeBindings gives it the view model's password visibility toggle as its
     * click listener.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView8;
    // callback
    @Nullable
    private final gs.kama.myfriends.app.ui.view.countrychooser.OnCountrySelectedListener mCallback1;
    // callback
    @Nullable
    private final gs.kama.myfriends.app.ui.auth.OnCountryByPhoneNumberDetected mCallback2;
    // callback
    @Nullable
    private final android.widget.TextView.OnEditorActionListener mCallback3;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 11 to 13 follow slots 0 to 10, so the count of 14 passed to mapBindings covers
        // every slot used by the constructor.
        sViewsWithIds.put(R.id.tabPhone, 11);
        sViewsWithIds.put(R.id.tabEmail, 12);
        sViewsWithIds.put(R.id.social_container, 13);
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener loginTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when loginText's text changes and copies that text into viewModel.login; nothing is
        // written if no view model is set or its login field is null.
        @Override
        public void onChange() {
            // Inverse of viewModel.login.get()
            //         is viewModel.login.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(loginText);
            // localize variables for thread safety
            // viewModel.login
            androidx.databinding.ObservableField<java.lang.String> viewModelLogin = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.login != null
            boolean viewModelLoginJavaLangObjectNull = false;
            // viewModel
            gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelLogin = viewModel.getLogin();

                viewModelLoginJavaLangObjectNull = (viewModelLogin) != (null);
                if (viewModelLoginJavaLangObjectNull) {

                    // Once login has been registered under field id 7 by executeBindings, this set
                    // reaches onFieldChange, which marks bit 0x80 and schedules a pass that writes
                    // login back into loginText.
                    viewModelLogin.set(callbackArg_0);
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener passwordTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same path as the login listener, but for passwordText and viewModel.password, which is
        // registered under field id 2 and marks bit 0x4.
        @Override
        public void onChange() {
            // Inverse of viewModel.password.get()
            //         is viewModel.password.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordText);
            // localize variables for thread safety
            // viewModel.password
            androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;
            // viewModel
            gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {

                    viewModelPassword.set(callbackArg_0);
                }
            }
        }
    };

    /**
     * Local field id under which the view model itself is observed; setViewModel registers it, and
     * case 9 in onFieldChange maps it to dirty bit 0x200.
     */
    private static final int REBIND_TRIGGER_VIEW_MODEL = 9;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSignInContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 14-slot array of views, finding slots 11 to 13
        // through sViewsWithIds, then hands that array to the private constructor.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSignInContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 10 matches local field ids 0 to 9 handled in onFieldChange; each cast takes
        // the view from a fixed slot of the bindings array.
        super(bindingComponent, root, 10
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (gs.kama.myfriends.app.ui.view.locale.Button) bindings[10]
            , (gs.kama.myfriends.app.ui.view.countrychooser.CountryChooserView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (gs.kama.myfriends.app.ui.view.locale.LoginEditText) bindings[5]
            , (gs.kama.myfriends.app.ui.view.locale.EditText) bindings[7]
            , (gs.kama.myfriends.app.ui.view.locale.Button) bindings[9]
            , (android.widget.FrameLayout) bindings[13]
            , (com.google.android.material.tabs.TabItem) bindings[12]
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (com.google.android.material.tabs.TabItem) bindings[11]
            );
        // Once the views are held in fields, their tags are cleared.
        this.inputLayoutLogin.setTag(null);
        this.inputLayoutPassword.setTag(null);
        this.loginButton.setTag(null);
        this.loginCountryChooser.setTag(null);
        this.loginImage.setTag(null);
        this.loginText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.passwordText.setTag(null);
        this.recoveryText.setTag(null);
        this.tabLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new gs.kama.myfriends.app.generated.callback.OnCountryByPhoneNumberDetected(this, 2);
        // Callback objects carry source ids 1 to 3. They are created before invalidateAll so that
        // the first 0x400 pass of executeBindings installs them rather than null.
        mCallback1 = new gs.kama.myfriends.app.generated.callback.OnCountrySelectedListener(this, 1);
        mCallback3 = new gs.kama.myfriends.app.generated.callback.OnEditorActionListener(this, 3);
        // Replaces the all-ones starting flags with 0x400 and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is the full-invalidation bit. Every view-model mask in executeBindings
                // contains it, so the next pass re-reads every value, and it alone triggers the
                // one-time listener setup.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x400 set at construction, until
            // executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one accepted here. Any other id returns false, so the caller
        // can tell that the variable was not applied.
        if (1 == variableId) {
            setViewModel((gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel ViewModel) {
        // Moves the id-9 registration to the new view model, so change notifications from the old
        // one stop reaching onFieldChange.
        updateRegistration(REBIND_TRIGGER_VIEW_MODEL, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x200 is in every view-model mask, so the next pass re-reads and re-registers
            // all observables from the new model. Listeners installed under 0x400 are left as they
            // are.
            mDirtyFlags |= 0x200L;
        }
        // Uses the same id 1 that setVariable accepts, so observers of this binding learn that the
        // view model changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local field id that executeBindings registers gets its own dirty bit, id n setting
        // 1 << n. For example, id 7 (login) sets 0x80 and id 9 (the view model) sets 0x200.
        // Unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPhoneCode((androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode>) object, fieldId);
            case 1 :
                return onChangeViewModelLoginError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTransformationMethod((androidx.databinding.ObservableField<android.text.method.TransformationMethod>) object, fieldId);
            case 4 :
                return onChangeViewModelCountry((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsTypeEmail((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelLoginHint((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelLogin((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelPasswordError((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModel((gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPhoneCode(androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode> ViewModelPhoneCode, int fieldId) {
        // Only a change with fieldId 0 marks the binding dirty and returns true; every other
        // property id returns false. The handlers below follow the same pattern, each with its own
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginError(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTransformationMethod(androidx.databinding.ObservableField<android.text.method.TransformationMethod> ViewModelTransformationMethod, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountry(androidx.databinding.ObservableField<java.lang.String> ViewModelCountry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsTypeEmail(androidx.databinding.ObservableBoolean ViewModelIsTypeEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginHint(androidx.databinding.ObservableField<java.lang.String> ViewModelLoginHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLogin(androidx.databinding.ObservableField<java.lang.String> ViewModelLogin, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPasswordError(androidx.databinding.ObservableField<java.lang.String> ViewModelPasswordError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel ViewModel, int fieldId) {
        // A fieldId 0 change on the view model sets the same 0x200 bit as setViewModel, so every
        // bound value is re-read.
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
        // Flags are copied and cleared under the lock. Bits set by changes that arrive during this
        // pass land in mDirtyFlags and trigger a later pass, so none are lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each value starts as null, false or 0, and that default is what the views receive when
        // the view model or one of its observables is null.
        boolean isTypeEmail = false;
        android.text.method.TransformationMethod viewModelTransformationMethodGet = null;
        android.text.TextWatcher viewModelFieldsTextWatcher = null;
        java.lang.String viewModelLoginErrorGet = null;
        java.lang.String viewModelLoginHintGet = null;
        androidx.databinding.ObservableField<gs.kama.myfriends.app.model.PhoneCode> viewModelPhoneCode = null;
        gs.kama.myfriends.app.model.PhoneCode viewModelPhoneCodeGet = null;
        gs.kama.myfriends.app.model.PhoneCode viewModelIsTypeEmailNullViewModelPhoneCodeGet = null;
        java.lang.String viewModelLoginGet = null;
        int viewModelIsTypeEmailViewGONEViewVISIBLE = 0;
        android.view.View.OnClickListener viewModelCountryChooserClickListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCountry = null;
        java.lang.String viewModelPasswordGet = null;
        androidx.databinding.ObservableBoolean viewModelIsTypeEmail = null;
        java.lang.String viewModelPasswordErrorGet = null;
        android.view.View.OnClickListener viewModelSignInButtonClickListener = null;
        android.view.View.OnClickListener viewModelPasswordVisibilityToggle = null;
        android.view.View.OnFocusChangeListener viewModelPasswordFocusChangeListener = null;
        androidx.databinding.ObservableField<android.text.method.TransformationMethod> viewModelTransformationMethod = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoginError = null;
        java.lang.String viewModelCountryGet = null;
        android.view.View.OnFocusChangeListener viewModelLoginFocusChangeListener = null;
        android.view.View.OnClickListener viewModelForgetPasswordButtonClickListener = null;
        int viewModelIsTypeEmailViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelPassword = null;
        int viewModelIsTypeEmailInputType = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelLogin = null;
        com.google.android.material.tabs.TabLayout.OnTabSelectedListener viewModelTabSelectedListener = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelLoginHint = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPasswordError = null;
        gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;

        // 0x7ff covers bits 0x1 to 0x400; the derived bits from 0x800 up are only set inside this
        // block.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each read block tests its own observable bit plus 0x200 and 0x400. It reads the
            // observable, re-registers it under its field id so later changes return through
            // onFieldChange, then reads its value. For example, a login-error change sets 0x2,
            // which only 0x602 and 0x7ff contain, so only this block and the later setError on
            // inputLayoutLogin run.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginError
                        viewModelLoginError = viewModel.getLoginError();
                    }
                    updateRegistration(1, viewModelLoginError);


                    if (viewModelLoginError != null) {
                        // read viewModel.loginError.get()
                        viewModelLoginErrorGet = viewModelLoginError.get();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateRegistration(2, viewModelPassword);


                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.transformationMethod
                        viewModelTransformationMethod = viewModel.getTransformationMethod();
                    }
                    updateRegistration(3, viewModelTransformationMethod);


                    if (viewModelTransformationMethod != null) {
                        // read viewModel.transformationMethod.get()
                        viewModelTransformationMethodGet = viewModelTransformationMethod.get();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.country
                        viewModelCountry = viewModel.getCountry();
                    }
                    updateRegistration(4, viewModelCountry);


                    if (viewModelCountry != null) {
                        // read viewModel.country.get()
                        viewModelCountryGet = viewModelCountry.get();
                    }
            }
            // The mask includes 0x1 (phone code) as well as 0x20, because the phone code passed to
            // loginText depends on isTypeEmail. A phone-code change alone therefore re-reads
            // isTypeEmail here.
            if ((dirtyFlags & 0x621L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isTypeEmail
                        viewModelIsTypeEmail = viewModel.isTypeEmail;
                    }
                    updateRegistration(5, viewModelIsTypeEmail);


                    if (viewModelIsTypeEmail != null) {
                        // read viewModel.isTypeEmail.get()
                        isTypeEmail = viewModelIsTypeEmail.get();
                    }
                // In phone mode, bit 0x800 is raised in the local copy so that the phone-code
                // block below reads and registers phoneCode. In email mode that block is skipped
                // and phoneCode is not read.
                if((dirtyFlags & 0x621L) != 0) {
                    if(isTypeEmail) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x620L) != 0) {
                    if(isTypeEmail) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                    }
                }
                // Only 0x620 (isTypeEmail, the view model or full invalidation) drives the input
                // type and the two visibilities, so a phone-code change alone leaves them
                // unchanged. Email mode hides the country chooser and shows loginImage; phone mode
                // does the reverse.
                if ((dirtyFlags & 0x620L) != 0) {

                        // email input (text | email address) or phone input
                        viewModelIsTypeEmailInputType = ((isTypeEmail) ? (33) : (3));
                        // read viewModel.isTypeEmail ? View.VISIBLE : View.GONE
                        viewModelIsTypeEmailViewVISIBLEViewGONE = ((isTypeEmail) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                        // read viewModel.isTypeEmail ? View.GONE : View.VISIBLE
                        viewModelIsTypeEmailViewGONEViewVISIBLE = ((isTypeEmail) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loginHint
                        viewModelLoginHint = viewModel.loginHint;
                    }
                    updateRegistration(6, viewModelLoginHint);


                    if (viewModelLoginHint != null) {
                        // read viewModel.loginHint.get()
                        viewModelLoginHintGet = viewModelLoginHint.get();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.login
                        viewModelLogin = viewModel.getLogin();
                    }
                    updateRegistration(7, viewModelLogin);


                    if (viewModelLogin != null) {
                        // read viewModel.login.get()
                        viewModelLoginGet = viewModelLogin.get();
                    }
            }
            if ((dirtyFlags & 0x700L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordError
                        viewModelPasswordError = viewModel.getPasswordError();
                    }
                    updateRegistration(8, viewModelPasswordError);


                    if (viewModelPasswordError != null) {
                        // read viewModel.passwordError.get()
                        viewModelPasswordErrorGet = viewModelPasswordError.get();
                    }
            }
            // These listener and watcher objects are plain fields, not observables. They are read
            // only when the view model changes or on full invalidation, and nothing is registered
            // for them.
            if ((dirtyFlags & 0x600L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::fieldsTextWatcher
                        viewModelFieldsTextWatcher = viewModel.fieldsTextWatcher;
                        // read viewModel::countryChooserClickListener
                        viewModelCountryChooserClickListener = viewModel.countryChooserClickListener;
                        // read viewModel::signInButtonClickListener
                        viewModelSignInButtonClickListener = viewModel.signInButtonClickListener;
                        // read viewModel::passwordVisibilityToggle
                        viewModelPasswordVisibilityToggle = viewModel.passwordVisibilityToggle;
                        // read viewModel::passwordFocusChangeListener
                        viewModelPasswordFocusChangeListener = viewModel.passwordFocusChangeListener;
                        // read viewModel::tabSelectedListener
                        viewModelTabSelectedListener = viewModel.tabSelectedListener;
                        // read viewModel::forgetPasswordButtonClickListener
                        viewModelForgetPasswordButtonClickListener = viewModel.forgetPasswordButtonClickListener;
                        // read viewModel::loginFocusChangeListener
                        viewModelLoginFocusChangeListener = viewModel.loginFocusChangeListener;
                    }
            }
        }
        // Runs only when the local 0x800 was set above, that is in phone mode after an
        // isTypeEmail, phone-code, view-model or full-invalidation change.
        if ((dirtyFlags & 0x800L) != 0) {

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

        // For example, isTypeEmail true gives null, so loginText gets no phone code; false passes
        // on the value read above, which is itself null if phoneCode was not read.
        if ((dirtyFlags & 0x621L) != 0) {

                // read viewModel.isTypeEmail ? null : viewModel.phoneCode.get()
                viewModelIsTypeEmailNullViewModelPhoneCodeGet = ((isTypeEmail) ? (null) : (viewModelPhoneCodeGet));
        }
        // Views are written only after all reads, each under the same mask as its read block.
        if ((dirtyFlags & 0x640L) != 0) {

            this.inputLayoutLogin.setHint(viewModelLoginHintGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setError(this.inputLayoutLogin, viewModelLoginErrorGet);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setError(this.inputLayoutPassword, viewModelPasswordErrorGet);
        }
        if ((dirtyFlags & 0x600L) != 0) {

            // With no view model set, all of these calls receive null listeners.
            this.loginButton.setOnClickListener(viewModelSignInButtonClickListener);
            this.loginCountryChooser.setOnClickListener(viewModelCountryChooserClickListener);
            // The same watcher instance is added to both loginText and passwordText.
            gs.kama.myfriends.app.ui.auth.AuthViewModel.addTextWatcher(this.loginText, viewModelFieldsTextWatcher);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.onFocusChange(this.loginText, viewModelLoginFocusChangeListener);
            this.mboundView8.setOnClickListener(viewModelPasswordVisibilityToggle);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.addTextWatcher(this.passwordText, viewModelFieldsTextWatcher);
            gs.kama.myfriends.app.ui.auth.AuthViewModel.onFocusChange(this.passwordText, viewModelPasswordFocusChangeListener);
            this.recoveryText.setOnClickListener(viewModelForgetPasswordButtonClickListener);
            gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel.tabSelectedListener(this.tabLayout, viewModelTabSelectedListener);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            this.loginCountryChooser.setVisibility(viewModelIsTypeEmailViewGONEViewVISIBLE);
            this.loginImage.setVisibility(viewModelIsTypeEmailViewVISIBLEViewGONE);
            if (getBuildSdkInt() >= 3) {
                this.loginText.setInputType(viewModelIsTypeEmailInputType);
            }
        }
        if ((dirtyFlags & 0x610L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setCountryCode(this.loginCountryChooser, viewModelCountryGet);
        }
        // Only full invalidation sets 0x400, so callbacks and the two-way text watchers are
        // installed once per invalidateAll. Because they read mViewModel at event time, they need
        // no reinstalling when setViewModel swaps the model.
        if ((dirtyFlags & 0x400L) != 0) {

            this.loginCountryChooser.setOnCountrySelectedListener(mCallback1);
            this.loginText.setOnCountryByPhoneNumberDetectedListener(mCallback2);
            // The inverse listener is the last argument, so each text change on loginText runs
            // loginTextandroidTextAttrChanged and flows back into viewModel.login.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.loginText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, loginTextandroidTextAttrChanged);
            this.passwordText.setOnEditorActionListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            // When both are dirty in one pass, loginText gets its text here before setPhoneCode
            // runs below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loginText, viewModelLoginGet);
        }
        if ((dirtyFlags & 0x621L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setPhoneCode(this.loginText, viewModelIsTypeEmailNullViewModelPhoneCodeGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordText, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            gs.kama.myfriends.app.ui.auth.AuthViewModel.setTransformationMethod(this.passwordText, viewModelTransformationMethodGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCountryByPhoneNumberDetected(int sourceId , java.lang.String code) {
        // localize variables for thread safety
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // Forwards to the view model current at call time; with none set, the detected code is
        // dropped.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

            viewModel.onCountryByPhoneNumberDetected(code);
        }
    }
    @Override
    public final void _internalCallbackOnCountrySelected(int sourceId , gs.kama.myfriends.app.model.PhoneCode code) {
        // localize variables for thread safety
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, the selected country is dropped.
        if (viewModelJavaLangObjectNull) {

            viewModel.onCountrySelected(code);
        }
    }
    @Override
    public final boolean _internalCallbackOnEditorAction(int sourceId , android.widget.TextView textView, int actionId, android.view.KeyEvent event) {
        // localize variables for thread safety
        // viewModel
        gs.kama.myfriends.app.ui.auth.sign_in.SignInViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.onEditorAction(textView, actionId, event)
        boolean viewModelOnEditorActionTextViewActionIdEventInt0 = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, false is returned, which tells the TextView that the action was
        // not handled.
        if (viewModelJavaLangObjectNull) {

            viewModelOnEditorActionTextViewActionIdEventInt0 = viewModel.onEditorAction(textView, actionId, event);
            return viewModelOnEditorActionTextViewActionIdEventInt0;
        }
    return false;
    }
}
