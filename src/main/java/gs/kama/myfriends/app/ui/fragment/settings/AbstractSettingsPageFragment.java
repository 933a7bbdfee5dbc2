/*
 * Base for settings pages that need the user's profile: it loads the profile once, keeps it in
 * mProfileWrapper and hands it to profileLoaded and then updateUI. The content controller switches
 * between loading, content and error views, and its retry button reloads. Subclasses send save
 * requests with mRequestListenerSuccess, which confirms the save, runs onRequestSuccessAction and
 * by default leaves the page.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.ProfileWrapper;
import gs.kama.myfriends.app.api.network.request.profile.ProfileRequest;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;

public abstract class AbstractSettingsPageFragment extends PageFragment
{
	protected ProfileWrapper mProfileWrapper;
	protected ContentVisibleController mVisibleController;

	/**
	 * Shared result handler for save requests; on success the hook runs before the snackbar, and
	 * the page pops only while isPopBackStackAfterSave returns true, which is the default.
	 */
	RequestListener<Boolean> mRequestListenerSuccess = new RequestListener<Boolean>()
	{
		@Override
		public void onRequestSuccess(Boolean result)
		{
			onRequestSuccessAction();
			Snackbar.make(getSnackbarView(), Localization.getString("$pageSettingsGeneral.textSavedSuccessfully"), Snackbar.LENGTH_SHORT).show();
			if(isPopBackStackAfterSave())
			{
				getNavigationManager().popBackStack();
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException)
		{
			// A missing network gets its own snackbar, and showRequestError is still called after
			// it for every failure.
			if(spiceException instanceof NoNetworkException)
			{
				messageNoInternet();
			}
			showRequestError(spiceException);
		}
	};

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(getLayoutResId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Created here because onActivityCreated, which runs after onViewCreated, sets its state
		// at once.
		mVisibleController = new ContentVisibleController(view, null);

		if(null != mVisibleController.getRetryButton())
		{
			mVisibleController.getRetryButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					loadUserProfile();
				}
			});
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// A profile kept from an earlier load is reused without a new request when the view is
		// built again.
		if(mProfileWrapper == null)
			loadUserProfile();
		else
		{
			mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
			profileLoaded(mProfileWrapper);
			updateUI();
		}
	}

	protected void loadUserProfile()
	{
		mVisibleController.setVisibleState(ContentVisibleState.LOADING);

		getSpiceHelper().executeRequest(new ProfileRequest(), new RequestListener<ProfileWrapper>()
		{
			@Override
			public void onRequestSuccess(ProfileWrapper profileWrapper)
			{
				// The field is set before profileLoaded and updateUI run, so both see the new
				// profile.
				mVisibleController.setVisibleState(ContentVisibleState.CONTENT);

				mProfileWrapper = profileWrapper;
				profileLoaded(mProfileWrapper);
				updateUI();
			}

			@Override
			public void onRequestFailure(SpiceException spiceException)
			{
				if(spiceException instanceof NoNetworkException)
				{
					messageNoInternet();
				}
				// The error view stays until the retry button calls loadUserProfile again.
				mVisibleController.setVisibleState(ContentVisibleState.ERROR);
			}
		});
	}

	protected void messageNoInternet()
	{
		Snackbar.make(getSnackbarView(), Localization.getString("$serviceError.noInternet"), Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public ToolbarHomeButtonType getToolbarHomeButtonType()
	{
		return ToolbarHomeButtonType.BACK;
	}

	protected abstract int getLayoutResId();

	protected abstract void profileLoaded(ProfileWrapper profileWrapper);

	protected abstract void updateUI();

	@Override
	protected int getStatusBarColorId()
	{
		return R.color.theme_settings_primary_dark;
	}

	@Override
	public int getToolbarBarColorId()
	{
		return R.color.theme_settings_primary;
	}

	/**
	 * Subclasses return false to stay on the page after a successful save.
	 */
	protected boolean isPopBackStackAfterSave()
	{
		return true;
	}

	protected void onRequestSuccessAction()
	{

	}
}
