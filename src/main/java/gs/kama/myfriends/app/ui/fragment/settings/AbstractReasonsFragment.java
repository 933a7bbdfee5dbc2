/*
 * Base for settings pages where the user picks a reason from a spinner and writes a comment, with
 * the adapter, layout and reactions to selection and touch supplied by subclasses. onViewCreated
 * binds the hint, the comment field and the spinner, so the other helpers work only after it has
 * run. The listeners ask the adapter whether a real problem is chosen before calling the subclass
 * hooks.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.material.snackbar.Snackbar;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.AbstractReasonsAdapter;
import gs.kama.myfriends.app.adapter.IReasonName;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.locale.MaterialEditText;
import gs.kama.myfriends.app.ui.view.validation.NonEmptyValidator;
import gs.kama.myfriends.app.util.KeyboardUtils;

public abstract class AbstractReasonsFragment extends PageFragment
{
	private static final int MESSAGE_MAX_LENGTH = 500;
	private static final int MESSAGE_MIN_LENGTH = 1;

	protected MaterialEditText mCommentEditText;
	private View mReasonValidationText;
	private Spinner mReasonsSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The result is not stored; later code calls getAdapter again, so one adapter is shared
		// only if each call returns the same instance.
		getAdapter();
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(getLayoutResId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		mReasonValidationText = view.findViewById(R.id.reason_validation_text);
		mReasonValidationText.setVisibility(View.GONE);

		mCommentEditText = (MaterialEditText) view.findViewById(R.id.commentEditText);
		// The comment must be 1 to 500 characters long.
		NonEmptyValidator nonEmptyValidator = new NonEmptyValidator("$supportError.problemText.fieldIsRequired", MESSAGE_MIN_LENGTH, MESSAGE_MAX_LENGTH);
		mCommentEditText.addValidator(nonEmptyValidator);

		mReasonsSpinner = (Spinner) view.findViewById(R.id.reasons);
		mReasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Any selection clears a shown reason error; onReasonSelected runs only if the
				// adapter then reports a problem chosen.
				updateReasonValidationStyle(true);
				getAdapter().setSelectedPosition(position);
				if(getAdapter().isProblemSelected())
				{
					onReasonSelected((IReasonName) getAdapter().getItem(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				updateReasonValidationStyle(true);
			}
		});

		mReasonsSpinner.setAdapter(getAdapter());
		mReasonsSpinner.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideKeyboard();
				// This branch runs only before a problem is chosen: the adapter is marked
				// selected, and while the spinner has no children the error reset and
				// onTouchSpinner are skipped.
				if(!getAdapter().isProblemSelected())
				{
					getAdapter().setSelected(true);
					if(mReasonsSpinner.getChildCount() == 0)
					{
						return false;
					}
					updateReasonValidationStyle(true);
					onTouchSpinner();
				}
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// list.
				return false;
			}
		});
	}

	protected void updateReasonValidationStyle(boolean isResetError)
	{
		// true hides the hint and restores the normal background; false shows both error cues.
		mReasonValidationText.setVisibility(isResetError ? View.GONE : View.VISIBLE);
		mReasonsSpinner.setBackgroundResource(isResetError ? R.drawable.selector_spinner_slim_background
		                                                   : R.drawable.selector_spinner_error_background);
	}

	protected void hideKeyboard()
	{
		if(getView() != null)
		{
			KeyboardUtils.hide(getView().findFocus());
		}
	}

	protected void showSnackBar(String msgKey)
	{
		hideKeyboard();
		Snackbar.make(getSnackbarView(), Localization.getString(msgKey), Snackbar.LENGTH_SHORT).show();
	}

	protected void resetInputValue()
	{
		// The spinner goes back to position 0 before the adapter clears its own selection state.
		mReasonsSpinner.setSelection(0);
		getAdapter().resetSelection();
	}

	protected abstract AbstractReasonsAdapter getAdapter();

	protected abstract int getLayoutResId();

	protected abstract void onReasonSelected(IReasonName selectedItem);

	protected abstract void onTouchSpinner();
}
