package com.dorvidex.customclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.NewsFeedItem;
import com.dorvidex.models.PunchCard;
import com.dorvidex.oureventappgae.MainFragmentActivity;
import com.dorvidex.oureventappgae.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Helpers shared by the screens and models: JSON reading, stored values, dates, fonts, navigation
 * and the requests that run off the UI thread.
 */
public class UniversalMethods
{
	private static long refreshPeriod;
	private static String imagesURL;
	private static Typeface trebuchet, avenir;

	/**
	 * The value under key as text; "" when the key is absent or null.
	 */
	public static String getJsonElementString(JsonObject dic, String key)
	{
		JsonElement element = dic.get(key);
		if (element == null || element.isJsonNull())
		{
			return "";
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	/**
	 * The value under key as a number; 0 when the key is absent, null or not a whole number.
	 */
	public static int getJsonElementInt(JsonObject dic, String key)
	{
		try
		{
			return Integer.parseInt(getJsonElementString(dic, key).trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static long getRefreshPeriod()
	{
		return refreshPeriod;
	}

	public static void setRefreshPeriod(long period)
	{
		refreshPeriod = period;
	}

	/**
	 * Until a business group sets it, images come from the backend's image address.
	 */
	public static String getImagesURL()
	{
		return imagesURL != null ? imagesURL : DatabaseConnector.baseURL + "image?";
	}

	public static void setImagesURL(String url)
	{
		imagesURL = url;
	}

	public static String getStoredStringForKey(Context context, String key)
	{
		return context.getSharedPreferences("UniversalMethods", Context.MODE_PRIVATE).getString(key, "");
	}

	public static void storeStringForKey(Context context, String value, String key)
	{
		context.getSharedPreferences("UniversalMethods", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Newest first. creationDate is milliseconds as text; one that is not a number counts as 0.
	 */
	public static ArrayList<NewsFeedItem> sortNewsFeedItems(ArrayList<NewsFeedItem> items)
	{
		ArrayList<NewsFeedItem> sorted = new ArrayList<NewsFeedItem>(items);
		Collections.sort(sorted, new Comparator<NewsFeedItem>()
		{
			@Override
			public int compare(NewsFeedItem a, NewsFeedItem b)
			{
				return Long.compare(milliseconds(b.creationDate), milliseconds(a.creationDate));
			}
		});
		return sorted;
	}

	private static long milliseconds(String text)
	{
		try
		{
			return Long.parseLong(text.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Formats milliseconds given as text with a SimpleDateFormat pattern; "" when the text is not a
	 * number.
	 */
	public static String getDateStringWithMillisecondsString(String milliseconds, String pattern)
	{
		try
		{
			return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(milliseconds.trim())));
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public static void setCustomFontTrebuchet(Activity activity, TextView textView)
	{
		if (trebuchet == null) trebuchet = Typeface.createFromAsset(activity.getAssets(), "fonts/Trebuchet.ttf");
		textView.setTypeface(trebuchet);
	}

	public static void setCustomFontAvenir(Activity activity, TextView textView)
	{
		if (avenir == null) avenir = Typeface.createFromAsset(activity.getAssets(), "fonts/Avenir.ttf");
		textView.setTypeface(avenir);
	}

	public static void pushToFragment(Activity activity, Fragment fragment)
	{
		((MainFragmentActivity)activity).pushToFragment(fragment);
	}

	public static void showAlert(Activity activity, String text)
	{
		new AlertDialog.Builder(activity).setMessage(text).setPositiveButton("OK", null).show();
	}

	public static void openBrowser(Activity activity, String url)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static String getMenuPlaceholderName(String businessId)
	{
		return "menu_placeholder_" + businessId + ".png";
	}

	public static int getMenuPlaceholderInt()
	{
		return R.drawable.menu_placeholder;
	}

	/**
	 * The business's own placeholder when the assets hold one under name, else the app's menu
	 * placeholder.
	 */
	public static Bitmap loadPlaceholder(Context context, String name, String businessId)
	{
		Bitmap placeholder = ReusedImageView.createBitmapFromAsset(context, name, 200, 200);
		return placeholder != null ? placeholder : BitmapFactory.decodeResource(context.getResources(), getMenuPlaceholderInt());
	}

	/**
	 * Sends the user's like or dislike of a menu item to the backend off the UI thread.
	 */
	public static void updateLikeDislikeRequest(Activity activity, final MenuItem menuItem, final String status)
	{
		final String loginID = getStoredStringForKey(activity, "loginID");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					DatabaseConnector.updateLikeDislike(loginID, menuItem.theId, status);
				}
				catch (Exception e)
				{
					Timber.d(e, "LIKE DISLIKE REQUEST FAILED");
				}
			}
		}).start();
	}

	/**
	 * Fetches the logged in user's punch cards into the business and broadcasts "ReloadPunchCards"
	 * (also when the fetch fails, keeping the cards it had, so the list stops waiting). Returns false, sending nothing, when no
	 * "loginID" is stored.
	 */
	public static boolean updatePunchCards(final Activity activity, Object caller)
	{
		final String loginID = getStoredStringForKey(activity, "loginID");
		if (loginID.length() == 0)
		{
			return false;
		}

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<PunchCard> fetched = new ArrayList<PunchCard>();
				try
				{
					JsonArray punchCardsAr = DatabaseConnector.getPunchCards(loginID);
					for (int p = 0; p < punchCardsAr.size(); p++)
					{
						fetched.add(new PunchCard(punchCardsAr.get(p).getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					Timber.d(e, "PUNCH CARDS REQUEST FAILED");
					fetched = null;
				}
				final ArrayList<PunchCard> punchCards = fetched;

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (punchCards != null)
						{
							((MainFragmentActivity)activity).business.punchCards = punchCards;
						}
						LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ReloadPunchCards"));
					}
				});
			}
		}).start();
		return true;
	}
}
