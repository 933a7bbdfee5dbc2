/*
 * Downloads a help page as HTML in the current language, turns each item element into an
 * expandable entry with a title and one body, and lists them in a RecyclerView. onViewCreated
 * shows the loading view, attaches an adapter over the still empty mItemList and starts ParseURL,
 * which refills that list in the background and then installs a fresh adapter or shows the error
 * view with a retry button. An optional argument names an item id to expand and scroll to, and
 * such a page posts a close event when destroyed. Clicks reported by the child rows open the terms
 * dialog, external pages or purchase screens.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import gs.kama.myfriends.app.Config;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.adapter.settings.UserHelpChildViewHolder;
import gs.kama.myfriends.app.adapter.settings.UserHelpExpandableAdapter;
import gs.kama.myfriends.app.event.settings.SettingsEvent;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.ui.dialog.auth.TosWebDialogFragment;
import gs.kama.myfriends.app.ui.fragment.PageFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.GoldPackListFragment;
import gs.kama.myfriends.app.ui.fragment.purchases.PremiumAccountFragment;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleController;
import gs.kama.myfriends.app.ui.view.loader.ContentVisibleState;
import gs.kama.myfriends.app.util.AndroidUtils;
import gs.kama.myfriends.app.util.FileLinks;
import gs.kama.myfriends.app.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

abstract class AbstractSettingsUserHelpFragment extends PageFragment implements UserHelpChildViewHolder.OnClickUserHelpLinkListener
{
	static final String EXTRA_ITEM_ID_EXPAND = "extra_item_id_expand";
	private static final String TAG_ITEM = "item";
	private static final String TAG_ITEM_TITLE = "itemTitle";
	private static final String TAG_ITEM_BODY = "itemBody";
	private static final int ZERO = 0;

	private AsyncTask mParseURLAsyncTask;
	private String mItem2Expand;
	private UserHelpExpandableAdapter mAdapter;
	private LayoutInflater mInflater;
	private ContentVisibleController mVisibleController;

	private RecyclerView mRecyclerView;

	private List<ParentListItem> mItemList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		if(arguments == null)
		{
			return;
		}

		// When present, this id is matched case-insensitively against each item element's id
		// during parsing.
		if(arguments.containsKey(EXTRA_ITEM_ID_EXPAND))
		{
			mItem2Expand = arguments.getString(EXTRA_ITEM_ID_EXPAND);
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_settings_user_help, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		mVisibleController = new ContentVisibleController(view, null);

		if(null != mVisibleController.getRetryButton())
		{
			mVisibleController.getRetryButton().setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					runParseURL();
				}
			});
		}

		mVisibleController.setVisibleState(ContentVisibleState.LOADING);
		mInflater = LayoutInflater.from(getLifecycleActivity());
		mAdapter = new UserHelpExpandableAdapter(mInflater, mItemList, this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getLifecycleActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mRecyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mAdapter);

		runParseURL();
	}

	private void runParseURL()
	{
		mParseURLAsyncTask = new ParseURL().execute();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter was created in onViewCreated, which runs first, so it exists to receive the
		// saved state.
		mAdapter.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mAdapter.onSaveInstanceState(outState);
	}


	private Connection getJsoupConnectionURL()
	{
		// The URL is built from path segments below BASE_URL: with language en and suffix help it
		// ends in /file/en/help.html.
		Uri.Builder builder = Uri.parse(Config.Api.BASE_URL).buildUpon();
		builder.appendPath("file");
		builder.appendPath(Localization.getLanguage());
		builder.appendPath(getSuffixURL() + ".html");
		return Jsoup.connect(builder.build().toString());
	}

	@Override
	public ToolbarHomeButtonType getToolbarHomeButtonType()
	{
		return ToolbarHomeButtonType.BACK;
	}

	protected abstract String getSuffixURL();

	@Override
	public void onDestroyView()
	{
		if(mParseURLAsyncTask != null)
		{
			// cancel(false) does not interrupt a running download, but a cancelled AsyncTask skips
			// onPostExecute.
			mParseURLAsyncTask.cancel(false);
		}
		super.onDestroyView();
		if(mRecyclerView != null)
		{
			// Detaching the adapter releases the list from the destroyed view, and the null field
			// lets onPostExecute and scrollToPosition detect that the view is gone.
			mRecyclerView.setAdapter(null);
			mRecyclerView = null;
		}
	}

	@Override
	public void onClickTOS()
	{
		// The terms dialog opens only when checkNetworkAvailableDialog returns true.
		if(!checkNetworkAvailableDialog()) return;
		TosWebDialogFragment.newInstance(FileLinks.getFileUrl(FileLinks.WebFile.TERMS_OF_USE)).show(getChildFragmentManager(), TosWebDialogFragment.TAG);
	}

	@Override
	public void onClickAppIOSPhone()
	{
		AndroidUtils.openUrlInExternalBrowser(getLifecycleActivity(), "https://itunes.apple.com/app/example-app/idYOUR_APP_STORE_ID");
	}

	@Override
	public void onClickAppAndroidPhone()
	{
		AndroidUtils.openUrlInExternalBrowser(getLifecycleActivity(), "https://play.google.com/store/apps/details?id=YOUR_PLAY_STORE_APP_ID");
	}

	@Override
	public void onClickBuyPremium()
	{
		// Purchase screens open as children in the navigation stack above this page.
		getNavigationManager().addChild(PremiumAccountFragment.newInstance());
	}

	@Override
	public void onClickBalanceRecharge()
	{
		getNavigationManager().addChild(GoldPackListFragment.newInstance());
	}

	private String getChildText(Element elementBody)
	{
		StringBuilder strBuilder = new StringBuilder();
		Elements children = elementBody.children();
		// Each direct child is appended as its outer HTML; only the last child, if it starts with
		// <p>, loses its first 3 and last 4 characters, so <p>Hi</p> becomes Hi while earlier
		// paragraphs keep their tags.
		for(int i = 0; i < children.size(); i++)
		{
			String item = children.get(i).toString();
			boolean startsWithP = (i == children.size() - 1) && item.startsWith("<p>");
			if(startsWithP)
			{
				strBuilder.append(item.substring(3, item.length() - 4));
			}
			else
			{
				strBuilder.append(item);
			}
		}
		return strBuilder.toString();
	}

	private UserHelpExpandableAdapter.ParseUrlItem parseDataFromElement(Element element)
	{
		Elements elementTitle = element.getElementsByTag(TAG_ITEM_TITLE);
		// Items without an itemTitle are skipped: the null return is filtered out in
		// doInBackground.
		if(elementTitle.isEmpty()) return null;
		UserHelpExpandableAdapter.ParseUrlItem item = new UserHelpExpandableAdapter.ParseUrlItem(elementTitle.first().text());
		if(!TextUtils.isEmpty(mItem2Expand) && mItem2Expand.equalsIgnoreCase(element.id()))
		{
			item.setInitiallyExpanded(true);
		}
		List<String> childItemList = new ArrayList<>();
		Element elementBody = element.getElementsByTag(TAG_ITEM_BODY).first();
		// Every entry gets exactly one child string, the body HTML or an empty string when there
		// is no itemBody.
		childItemList.add(elementBody == null ? "" : getChildText(elementBody));
		item.setChildItemList(childItemList);
		return item;
	}

	@Override
	public void onDestroy()
	{
		// The close event is posted only for pages opened with an item to expand.
		if(!TextUtils.isEmpty(mItem2Expand))
		{
			getEventBus().post(new SettingsEvent.SettingsCloseEvent());
		}
		super.onDestroy();
	}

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

	private class ParseURL extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				Elements items = getJsoupConnectionURL().get().getElementsByTag(TAG_ITEM);
				// The list is cleared first so a retry does not append a second copy of the items.
				mItemList.clear();
				for(Element element : items)
				{
					UserHelpExpandableAdapter.ParseUrlItem parseUrlItem = parseDataFromElement(element);
					if(parseUrlItem != null)
					{
						mItemList.add(parseUrlItem);
					}
				}
			}
			catch(IOException e)
			{
				L.e("Error get data user help link", e);
				// Only IOException is caught; false makes onPostExecute show the error view.
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result)
		{
			// Content is shown only when parsing succeeded and the view still exists; otherwise
			// the error view with its retry button appears.
			if(result && mInflater != null && mRecyclerView != null)
			{
				mAdapter = new UserHelpExpandableAdapter(mInflater, mItemList, AbstractSettingsUserHelpFragment.this);
				mRecyclerView.setAdapter(mAdapter);

				// The scroll is queued so it runs after the new adapter is attached, and it stops
				// at the first entry marked to expand.
				mRecyclerView.post(new Runnable()
				{
					@Override
					public void run()
					{
						for(int i = 0; i < mItemList.size(); i++)
						{
							final ParentListItem item = mItemList.get(i);
							if(item != null && item.isInitiallyExpanded())
							{
								scrollToPosition(i);
								break;
							}
						}
					}
				});
				mVisibleController.setVisibleState(ContentVisibleState.CONTENT);
			}
			else
			{
				mVisibleController.setVisibleState(ContentVisibleState.ERROR);
			}
		}
	}

	private void scrollToPosition(int position)
	{
		if(mRecyclerView != null)
		{
			final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
			if(layoutManager instanceof LinearLayoutManager)
			{
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
				// An offset of zero puts the entry at the top of the list; other layout managers
				// are left alone.
				linearLayoutManager.scrollToPositionWithOffset(position, ZERO);
			}
		}
	}
}
