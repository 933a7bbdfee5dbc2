/*
 * Dialog that dismisses itself when a touch gesture both starts and ends outside the bounds of its
 * window's decor view. dispatchTouchEvent records the down position and runs the check on up or
 * cancel; every event still goes through the normal dispatch.
 */
package gs.kama.myfriends.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;

public class ExDialog extends Dialog {

	private int mDownY;
	private int mDownX;

	public ExDialog(Context context) {
		super(context);
	}

	public ExDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ExDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = (int) ev.getX();
				mDownY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				checkDismiss(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
				checkDismiss(ev);
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void checkDismiss(MotionEvent event) {
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		// A gesture that began inside the dialog never dismisses it, even if it ends outside, for
		// example a drag out from a button.
		if (dialogBounds.contains(mDownX, mDownY)) return;
		int x = (int) event.getX();
		int y = (int) event.getY();
		if (!dialogBounds.contains(x, y)) {
			dismiss();
		}
	}
}
