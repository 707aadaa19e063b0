package com.dorvidex.customclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.dorvidex.oureventappgae.HomeFragment;
import com.dorvidex.oureventappgae.PunchCardsFragment;
import com.dorvidex.oureventappgae.R;

/**
 * A local broadcast receiver that acts for its owner, chosen by the name it was attached with.
 */
public class CustomBroadCastReceiver extends BroadcastReceiver
{
	private final Object owner;
	private final String name;

	private CustomBroadCastReceiver(Object owner, String name)
	{
		this.owner = owner;
		this.name = name;
	}

	/**
	 * Detaches oldReceiver, then registers a new receiver for action and returns it.
	 */
	public static CustomBroadCastReceiver createAttachBroadcastReceiver(CustomBroadCastReceiver oldReceiver, Context context, Object owner, String name, String action)
	{
		detachBroadcastReceiver(context, oldReceiver);

		CustomBroadCastReceiver receiver = new CustomBroadCastReceiver(owner, name);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
		return receiver;
	}

	/**
	 * Unregisters receiver when there is one; returns null for the caller to store.
	 */
	public static CustomBroadCastReceiver detachBroadcastReceiver(Context context, CustomBroadCastReceiver receiver)
	{
		if (receiver != null)
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (name.equals("BusinessDataRefreshSuccess"))
		{
			HomeFragment homeFragment = (HomeFragment)owner;
			homeFragment.loadPage(homeFragment.getView());
		}
		else if (name.equals("BusinessDataRefreshFailure"))
		{
			UniversalMethods.showAlert(((HomeFragment)owner).getActivity(), "The data could not be refreshed. Please check your connection and try again.");
		}
		else if (name.equals("PunchCardsFragment"))
		{
			PunchCardsFragment punchCardsFragment = (PunchCardsFragment)owner;
			punchCardsFragment.listViewAdapter.notifyDataSetChanged();
			punchCardsFragment.getActivity().findViewById(R.id.topProgressBar).setVisibility(View.GONE);
		}
		else if (name.equals("ReusedImageView"))
		{
			// The downloaded file is cached now, so loading again shows it.
			((ReusedImageView)owner).loadImage();
		}
	}
}
