package com.dorvidex.oureventappgae;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Business;
import com.dorvidex.models.Section;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import timber.log.Timber;

/**
 * The app's start: loads the business from the backend, shows its default section, and holds the
 * top bar and the screen that fragments are pushed into.
 */
public class MainFragmentActivity extends Activity
{
	/**
	 * Image identifiers being downloaded; image threads share it.
	 */
	public static ConcurrentMap<String, String> loadingMap = new ConcurrentHashMap<String, String>();

	/**
	 * Push messages received since the app last showed them.
	 */
	public static ArrayList<String> notificationMessages;

	public Business business;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		refreshBusinessWithInterface(new Runnable()
		{
			@Override
			public void run()
			{
				for (Section section : business.sectionArray)
				{
					if (section.theId.equalsIgnoreCase(business.defaultSectionId + ""))
					{
						pushToSectionFragment(section);
						return;
					}
				}
				pushToHomeFragment();
			}
		}, true);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (notificationMessages != null && notificationMessages.size() > 0)
		{
			UniversalMethods.showAlert(this, TextUtils.join("\n\n", notificationMessages));
			notificationMessages.clear();
		}
	}

	/**
	 * Fetches the business off the UI thread. On success it becomes the app's business, then
	 * "BusinessDataRefreshSuccess" is broadcast and callback, when given, runs; on failure the old
	 * business stays and "BusinessDataRefreshFailure" is broadcast.
	 */
	public void refreshBusinessWithInterface(final Runnable callback, boolean showProgressBar)
	{
		if (showProgressBar)
		{
			findViewById(R.id.topProgressBar).setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Business fetched = null;
				try
				{
					fetched = new Business();
					fetched.setPropertiesForJSON(MainFragmentActivity.this, DatabaseConnector.getBusiness());
				}
				catch (Exception e)
				{
					Timber.d(e, "BUSINESS REQUEST FAILED");
					fetched = null;
				}
				final Business refreshed = fetched;

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						findViewById(R.id.topProgressBar).setVisibility(View.GONE);

						if (refreshed == null)
						{
							LocalBroadcastManager.getInstance(MainFragmentActivity.this).sendBroadcast(new Intent("BusinessDataRefreshFailure"));
							return;
						}

						if (business != null)
						{
							refreshed.punchCards = business.punchCards;
						}
						business = refreshed;
						invalidateOptionsMenu();
						LocalBroadcastManager.getInstance(MainFragmentActivity.this).sendBroadcast(new Intent("BusinessDataRefreshSuccess"));

						if (callback != null)
						{
							callback.run();
						}
					}
				});
			}
		}).start();
	}

	public void pushToFragment(Fragment fragment)
	{
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).addToBackStack(null).commit();
	}

	/**
	 * Shows a section in place of the whole back stack: punch cards for the punch card template
	 * ("8"), the home feed otherwise.
	 */
	public void pushToSectionFragment(Section section)
	{
		showSection(section.template_id.equals("8") ? PunchCardsFragment.newInstance(section, false) : HomeFragment.newInstance(section, false));
	}

	public void pushToHomeFragment()
	{
		showSection(HomeFragment.newInstance(null, false));
	}

	private void showSection(Fragment fragment)
	{
		getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	/**
	 * One entry per section of the business.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		if (business != null)
		{
			for (int n = 0; n < business.sectionArray.size(); n++)
			{
				menu.add(Menu.NONE, n, n, business.sectionArray.get(n).name);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		pushToSectionFragment(business.sectionArray.get(item.getItemId()));
		return true;
	}
}
