/*
 * Shows, toggles or hides the soft keyboard for a given view through the InputMethodManager of
 * that view's context. Each method quietly does nothing if the view, its context or the input
 * service is missing.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The {@code KeyboardUtils} class provides methods to show and hide
 * the keyboard manually.
 *
 */
public abstract class KeyboardUtils {

	/**
	 * Show keyboard.
	 * 
	 * @param view
	 */
	public static void show(View view) {

		if (view == null) return;

		Context context = view.getContext();
		if (context == null) return;
		
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null) return;

		// Flag 0 asks for an explicit show, and the view usually needs focus for the input method
		// to accept it.
		inputManager.showSoftInput(view, 0);
	}

    /**
     * Toggle the visibility of keyboard.
     * 
     * @param view
     */
	public static void toggle(View view) {

		if (view == null) return;

		Context context = view.getContext();
		if (context == null) return;
		
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null) return;

		// Shows the keyboard forced if hidden; the second argument, 1, is the value of
		// HIDE_IMPLICIT_ONLY, the flag for hiding when shown.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

    /**
     * Hide keyboard.
     * 
     * @param view
     */
	public static void hide(View view) {

		if (view == null) return;

		// Focus is cleared first, even when no input service is found, so a focused text field
		// lets go of the cursor in every case.
		view.clearFocus();

		Context context = view.getContext();
		if (context == null) return;
		
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null) return;

		IBinder token = view.getWindowToken();
		inputManager.hideSoftInputFromWindow(token, 0);
	}
}
