/*
 * Tests MenuItem parsing, its detail and header views, and the like and dislike store. The item
 * helper builds one fixed item from JSON and overrides keys with the given JSON, so each test
 * states only what differs. showDetails pushes the finder details screen for the item under the
 * business's third section and returns its view. The like tests check what is stored locally, what
 * reaches the stub and what is broadcast.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.SectionCustomization;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MenuItemsTest extends AppTestBase {

	private static MenuItem item(String changes) {
		JsonObject json = JsonParser.parseString("{'id': '11', 'section_id': '3', 'title': 'Harbor IPA', 'subtitle': 'India Pale Ale',"
				+ " 'description': 'Hoppy and bright.', 'abv': '6.5%', 'ibu': '60', 'available': 'On tap', 'picture': 'beer.png',"
				+ " 'websiteURL': 'http://localhost/ipa', 'websiteText': '', 'prices': [{'title': 'Pint', 'cost': '6'}, 'bad', {'cost': '9'}],"
				+ " 'surveyLink': ['1', '2'], 'isFeatured': 'YES', 'filterPosition': 'x', 'menuItemLikeDislike': {'status': 'dislike'}}").getAsJsonObject();
		// Each key in changes replaces the base key wholesale. A JSON null, as in
		// 'menuItemLikeDislike': null, is put as JsonNull rather than removing the key.
		JsonParser.parseString(changes).getAsJsonObject().entrySet().forEach(change -> json.add(change.getKey(), change.getValue()));
		return new MenuItem(json);
	}

	private View showDetails(MenuItem item) {
		// Reads the loaded business's sections, so startApp must have run first.
		UniversalMethods.pushToFragment(activity, FinderObjectDetailsFragment.newInstance(activity.business.sectionArray.get(2), false, item));
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FinderObjectDetailsFragment);
		return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
	}

	@Test
	public void finderDetailsShowTheItemAndOpenItsWebsite() {
		startApp();
		View details = showDetails(item("{}"));

		// Order follows the layout: title, subtitle, abv, ibu, availability, description, then the
		// website button. With websiteText empty, the button reads Learn More.
		assertEquals(List.of("Harbor IPA", "India Pale Ale", "6.5%", "60", "On tap", "Hoppy and bright.", "Learn More"), texts(details));
		assertEquals(View.GONE, details.findViewById(R.id.placeholderImageView).getVisibility());
		waitFor(() -> ((ImageView) details.findViewById(R.id.menuItemImageView)).getDrawable() instanceof BitmapDrawable);

		details.findViewById(R.id.websiteButton).performClick();
		// The website button starts a VIEW intent with the item's URL; Robolectric records it
		// instead of opening a browser.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost/ipa", browser.getDataString());
	}

	@Test
	public void finderDetailsWithoutWebsiteOrPictureShowThePlaceholder() {
		startApp();
		View details = showDetails(item("{'websiteURL': '', 'picture': ''}"));

		assertEquals(View.GONE, details.findViewById(R.id.websiteButton).getVisibility());
		// Without a picture the item's image view is gone and the placeholder view shows instead.
		assertEquals(View.GONE, details.findViewById(R.id.menuItemImageView).getVisibility());
		// the business's own placeholder, from the assets: 120 pixels, brown
		BitmapDrawable placeholder = (BitmapDrawable) ((ImageView) details.findViewById(R.id.placeholderImageView)).getDrawable();
		assertEquals(0xFF966E3C, placeholder.getBitmap().getPixel(60, 60));
	}

	@Test
	public void parsingKeepsEntriesBeforeABadOneAndDefaults() {
		MenuItem item = item("{'section_id': ''}");
		// prices has three entries with 'bad' second; only the first is kept.
		assertEquals(1, item.prices.size());
		assertEquals(List.of("1", "2"), item.surveysArray);
		// 'YES' parses to true, a non-numeric filterPosition to 0, and an empty section_id to
		// "-1".
		assertTrue(item.isFeatured);
		assertEquals(0, item.filterPosition);
		assertEquals("-1", item.section_id);
		// A like status given as a plain string instead of an object yields null.
		assertNull(item("{'menuItemLikeDislike': 'like'}").menuItemLikeDislike);
	}

	@Test
	public void headerCellShowsOnlyTheTitle() {
		startApp();
		MenuItem header = item("{}");
		header.setAsHeaderItem("Seasonal");

		// After setAsHeaderItem, the cell shows only the header title, allows three lines for it
		// and hides the image.
		View cell = header.setUpHeaderCell(activity.getLayoutInflater(), null, true);
		assertEquals(List.of("Seasonal"), texts(cell));
		assertEquals(3, ((TextView) cell.findViewById(R.id.menuTitleTextView)).getMaxLines());
		assertEquals(View.GONE, cell.findViewById(R.id.menuItemImageView).getVisibility());
	}

	@Test
	public void likeIsStoredSentAndBroadcast() {
		startApp();
		// The stub records likes by login id and item id, so 7 and the base item's id 11 give the
		// key "7/11".
		UniversalMethods.storeStringForKey(activity, "7", "loginID");
		AtomicInteger reloads = new AtomicInteger();
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reloads.incrementAndGet();
			}
		}, new IntentFilter("reloadMenuTables"));

		// The stored choice is read back at once, while the stub's record and the one
		// reloadMenuTables broadcast are waited for.
		MenuItem.setLikeDislikeStatus(activity, "like", item("{}"));

		// A fresh item from the same JSON still carries the server's dislike yet reads like, so
		// the stored choice is found by item id, not held on the object.
		assertEquals("like", item("{}").getUserLikeDislikeStatus(activity));
		waitFor(() -> "like".equals(stub.likes.get("7/11")) && reloads.get() == 1);
	}

	@Test
	public void storedChoiceWinsOverTheServersAndReplacesTheEarlierOne() {
		startApp();
		MenuItem ipa = item("{}");
		// Id 12 with a JSON null status starts with no status, read as the empty string.
		MenuItem stout = item("{'id': '12', 'menuItemLikeDislike': null}");
		assertEquals("dislike", ipa.getUserLikeDislikeStatus(activity));
		assertEquals("", stout.getUserLikeDislikeStatus(activity));

		stout.setUserLikesDislikes(activity, "like");
		ipa.setUserLikesDislikes(activity, "like");
		ipa.setUserLikesDislikes(activity, "");
		assertEquals("", ipa.getUserLikeDislikeStatus(activity));
		assertEquals("like", stout.getUserLikeDislikeStatus(activity));
		// Setting "" replaced ipa's stored like and also overrode the server's dislike. The stored
		// string keeps one entry per item, so splitting on menuItem_id counts two.
		assertEquals(2, UniversalMethods.getStoredStringForKey(activity, "overrideMenuLikeDislikes").split("menuItem_id").length - 1);
	}

	@Test
	public void likeButtonsShowTheOnAndOffDrawables() {
		startApp();
		TextView like = new TextView(activity), dislike = new TextView(activity);
		SectionCustomization plain = new SectionCustomization(new JsonObject());

		// With plain customization and a dislike status, the like button gets the off drawable and
		// the dislike button the on drawable.
		item("{}").setLikeDislikeButtons(activity, like, dislike, plain);
		assertEquals(R.drawable.optlike_off, shadowOf(like.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.optdislike_on, shadowOf(dislike.getBackground()).getCreatedFromResId());

		SectionCustomization custom = new SectionCustomization(JsonParser.parseString("{'custom1': 'Yum', 'custom2': 'optdislike'}").getAsJsonObject());
		// custom1 sets the like button's text and custom2 names its drawable. With the status LIKE
		// in upper case, the like button shows optdislike_on while the dislike button shows off.
		item("{'menuItemLikeDislike': {'status': 'LIKE'}}").setLikeDislikeButtons(activity, like, dislike, custom);
		assertEquals("Yum", like.getText().toString());
		assertEquals(R.drawable.optdislike_on, shadowOf(like.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.optdislike_off, shadowOf(dislike.getBackground()).getCreatedFromResId());
	}

	@Test
	public void beerMenuAndLocationComeFromTheItemsSection() {
		startApp();
		// The base item's section 3 counts as a beer menu and has a location. Section 1 gives
		// false and null, and section 42, absent from the business, gives null.
		assertTrue(item("{}").isInBeerMenu(activity.business));
		assertEquals("Harbor Taproom", item("{}").getMenuItemLocation(activity.business).name);
		assertFalse(item("{'section_id': '1'}").isInBeerMenu(activity.business));
		assertNull(item("{'section_id': '1'}").getMenuItemLocation(activity.business));
		assertNull(item("{'section_id': '42'}").getMenuItemLocation(activity.business));
	}
}
