/*
 * Holds typed references to the views of the activity_pin_code layout: the four MaterialEditText
 * code fields and the LinearLayout around them, the on-screen digit keys and back key in their
 * GridLayout, a label and the RelativeLayout root. The fields are final and are set once through
 * the protected constructor, which ActivityPinCodeBindingImpl calls with views looked up from the
 * inflated tree. Callers get an instance only through the static inflate and bind methods, and all
 * of them reach ViewDataBinding with the same R.layout.activity_pin_code resource. The
 * two-argument forms use DataBindingUtil's default component.
 */
package gs.kama.myfriends.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.keyboard.ImageKeyView;
import gs.kama.myfriends.app.ui.view.keyboard.TextKeyView;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public abstract class ActivityPinCodeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialEditText codeEdit0;

  @NonNull
  public final MaterialEditText codeEdit1;

  @NonNull
  public final MaterialEditText codeEdit2;

  @NonNull
  public final MaterialEditText codeEdit3;

  @NonNull
  public final TextKeyView key0;

  @NonNull
  public final TextKeyView key1;

  @NonNull
  public final TextKeyView key2;

  @NonNull
  public final TextKeyView key3;

  @NonNull
  public final TextKeyView key4;

  @NonNull
  public final TextKeyView key5;

  @NonNull
  public final TextKeyView key6;

  @NonNull
  public final TextKeyView key7;

  @NonNull
  public final TextKeyView key8;

  @NonNull
  public final TextKeyView key9;

  @NonNull
  public final ImageKeyView keyBack;

  @NonNull
  public final GridLayout keyboardView;

  @NonNull
  public final TextView labelPincode;

  @NonNull
  public final LinearLayout pinCodeEdits;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * _localFieldCount is the number of observed fields and is passed on to ViewDataBinding; each
   * view argument is stored unchanged in the final field with the same name.
   */
  protected ActivityPinCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialEditText codeEdit0, MaterialEditText codeEdit1, MaterialEditText codeEdit2,
      MaterialEditText codeEdit3, TextKeyView key0, TextKeyView key1, TextKeyView key2,
      TextKeyView key3, TextKeyView key4, TextKeyView key5, TextKeyView key6, TextKeyView key7,
      TextKeyView key8, TextKeyView key9, ImageKeyView keyBack, GridLayout keyboardView,
      TextView labelPincode, LinearLayout pinCodeEdits, RelativeLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.codeEdit0 = codeEdit0;
    this.codeEdit1 = codeEdit1;
    this.codeEdit2 = codeEdit2;
    this.codeEdit3 = codeEdit3;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyBack = keyBack;
    this.keyboardView = keyboardView;
    this.labelPincode = labelPincode;
    this.pinCodeEdits = pinCodeEdits;
    this.rootView = rootView;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, and with false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_pin_code and returns the binding created for that
    // view tree.
    return ViewDataBinding.<ActivityPinCodeBinding>inflateInternal(inflater, R.layout.activity_pin_code, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, as the four-argument form does with null and
   * false.
   */
  @NonNull
  public static ActivityPinCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPinCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPinCodeBinding>inflateInternal(inflater, R.layout.activity_pin_code, null, false, component);
  }

  /**
   * Expects a view inflated from activity_pin_code and uses the default component.
   */
  public static ActivityPinCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPinCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the inherited bind is cast to this type for the activity_pin_code layout.
    return (ActivityPinCodeBinding)bind(component, view, R.layout.activity_pin_code);
  }
}
