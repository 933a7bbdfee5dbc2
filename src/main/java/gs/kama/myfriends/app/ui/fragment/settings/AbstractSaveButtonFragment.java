/*
 * Adds a save action to the toolbar of settings pages, enabled and drawn normally only while the
 * subclass reports unsaved changes. Subclasses call updateDoneButtonState after an edit, which
 * rebuilds the menu so onCreateOptionsMenu reads isHasChanges again, and a tap on the action calls
 * saveSettings.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.locale.Localization;

public abstract class AbstractSaveButtonFragment extends AbstractSettingsPageFragment
{
	protected static final int MENU_ITEM_ID_SAVE = 100;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		super.onCreateOptionsMenu(menu, menuInflater);

		if(!isAdded()) return;

		// The menu can be rebuilt many times, so any earlier save item is dropped before a new one
		// is added, keeping a single item.
		menu.removeItem(MENU_ITEM_ID_SAVE);
		MenuItem saveItem = menu.add(Menu.NONE, MENU_ITEM_ID_SAVE, Menu.NONE, Localization.getString("$pageProfileEdit.buttonSave"));
		saveItem.setEnabled(isHasChanges());
		saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		saveItem.setIcon(getIcon());
	}

	private Drawable getIcon()
	{
		if(isHasChanges())
		{
			return getResources().getDrawable(R.drawable.ic_done_white);
		}
		else
		{
			//noinspection deprecation
			BitmapDrawable originalIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_done_white);
			// A new drawable around the same bitmap carries the tint, so the drawable loaded from
			// resources is left unfiltered; the cast needs the resource to be a bitmap.
			BitmapDrawable disabledIcon = new BitmapDrawable(getResources(), originalIcon.getBitmap());

			int color = 0x3DFFFFFF;
			disabledIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);

			return disabledIcon;
		}
	}

	protected void updateDoneButtonState()
	{
		if(isAdded())
		{
			getLifecycleActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		int itemId = item.getItemId();
		switch(itemId)
		{
			case MENU_ITEM_ID_SAVE:
				saveSettings();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	protected abstract boolean isHasChanges();

	protected abstract void saveSettings();
}
