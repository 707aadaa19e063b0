/*
 * Tests the home screen against the stub's sample business. It covers the order and content of
 * feed rows, the home flags and post cap, refresh success and failure, opening each kind of row
 * and returning, the photo gallery, and a survey taken after the feed was built. Rows are built
 * straight from the list adapter, one past the header, and read with texts, so the checks compare
 * what a user sees.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedTest extends AppTestBase {

	private ListView feed() {
		return find(R.id.homeListView);
	}

	private View row(int n) {
		// Adapter position 0 is the header, so row n is position n + 1. getView with a null
		// convert view builds a fresh row on each call.
		return feed().getAdapter().getView(n + 1, null, feed());
	}

	/** Titles of the feed's rows, the header left out. */
	private List<String> feedTitles() {
		List<String> titles = new ArrayList<>();
		// getCount includes the header, hence the minus one. The first shown text of each row is
		// its title.
		for (int n = 0; n < feed().getAdapter().getCount() - 1; n++) {
			titles.add(texts(row(n)).get(0));
		}
		return titles;
	}

	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	@Test
	public void startShowsTheSampleBusinessFeed() {
		startApp();

		assertEquals("Home", ((TextView) find(R.id.topTitleTextView)).getText().toString());
		// Twelve rows in the stub's order. The last two titles repeat the fifth and sixth, so
		// repeated titles in the feed are expected.
		assertEquals(List.of("New Winter Ale", "Trivia Night", "Brewhouse Tour", "Rate Our New Ale", "@HarborBrewing", "Harbor Brewing Co.",
				"Longer Opening Hours", "Live Music Saturday", "Patio Opening", "Event Ideas", "@HarborBrewing", "Harbor Brewing Co."), feedTitles());

		View first = row(0);
		assertEquals(List.of("New Winter Ale", "12/16/25", "Our winter ale is on tap from today."), texts(first));
		// Title text uses the loaded business's primary colour rather than a fixed value.
		assertEquals(activity.business.primaryColor, ((TextView) first.findViewById(R.id.titleNewsFeedItemTextView)).getCurrentTextColor());
		assertEquals(R.drawable.category_icon_news, shadowOf(((ImageView) first.findViewById(R.id.typeNewsFeedItemImageView)).getDrawable()).getCreatedFromResId());
		// Row 5 is the Facebook post, which gets its own type icon.
		assertEquals(R.drawable.facebook_newsfeed_icon, shadowOf(((ImageView) row(5).findViewById(R.id.typeNewsFeedItemImageView)).getDrawable()).getCreatedFromResId());

		// The cover image loads on its own thread after the feed appears, so it is waited for
		// last.
		waitFor(() -> ((ImageView) find(R.id.homeCoverImageView)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void feedFollowsHomeFlagsCapSurveysAndFacebookFallback() throws Exception {
		changeData(data -> {
			JsonObject business = data.getAsJsonObject("business");
			// "no" and "NO" both hide their kinds, so the flags ignore case. homePostsCount caps
			// the feed at five rows.
			business.addProperty("homeNews", "no");
			business.addProperty("homeTwitter", "NO");
			business.addProperty("homePictures", "Yes");
			business.addProperty("homePostsCount", "5");
		});
		// Stored before startApp so the feed reads the list while it is built; the ids are
		// comma-separated.
		UniversalMethods.storeStringForKey(org.robolectric.RuntimeEnvironment.getApplication(), "9,2", "takenSurveys");
		startApp();

		// no news or tweets, the hidden survey and the taken one left out, five rows at most
		assertEquals(List.of("Trivia Night", "Brewhouse Tour", "Rate Our New Ale", "Harbor Brewing Co.", "Live Music Saturday"), feedTitles());
		// the Facebook post without a description shows its post text
		assertEquals("Photos from the patio opening are up.", texts(row(3)).get(2));
	}

	@Test
	public void refreshShowsChangedData() throws Exception {
		startApp();
		// The title changes only after start, so the new title can reach the feed only through a
		// refresh.
		changeData(data -> data.getAsJsonObject("business").getAsJsonArray("newsItem").get(0).getAsJsonObject().addProperty("title", "Winter Ale Sold Out"));

		find(R.id.topLeftButton).performClick();
		// The progress bar shows as soon as the click is handled, before the background fetch
		// ends.
		assertEquals(View.VISIBLE, find(R.id.topProgressBar).getVisibility());
		waitFor(() -> feedTitles().get(0).equals("Winter Ale Sold Out"));
		assertEquals(View.GONE, find(R.id.topProgressBar).getVisibility());
	}

	@Test
	public void failedRefreshAlertsAndKeepsTheFeed() {
		startApp();
		// With the backend stopped the fetch throws, so refreshBusinessWithInterface broadcasts
		// the failure and keeps the old business.
		stub.stop();

		find(R.id.topLeftButton).performClick();
		waitFor(() -> latestAlert() != null);

		assertTrue(latestAlert().startsWith("The data could not be refreshed"));
		assertEquals("New Winter Ale", feedTitles().get(0));
	}

	@Test
	public void tappingEachKindOfRowOpensItsScreenAndBackReturns() {
		startApp();
		// Each entry is the expected screen class, followed by its leading shown texts in order;
		// the photo row has no description.
		String[][] expected = {
				{"NewsItemFragment", "New Winter Ale", "12/16/25", "Our winter ale is on tap from today."},
				{"EventItemFragment", "Trivia Night", "12/15/25", "Teams of up to six, every Thursday at 8pm."},
				{"PhotoGalleryFragment", "Brewhouse Tour", "12/14/25"},
				{"SurveyItemIntroFragment", "Rate Our New Ale", "12/13/25", "Three questions about the winter ale."},
				{"TwitterItemFragment", "@HarborBrewing", "12/12/25", "Cask night is back this Friday!"},
				{"FacebookItemFragment", "Harbor Brewing Co.", "12/11/25", "Photos from the patio opening are up."}};

		for (int n = 0; n < expected.length; n++) {
			row(n).performClick();
			// The new screen arrives through a fragment transaction run later on the main looper,
			// so the test waits for it.
			waitFor(() -> !(shown() instanceof HomeFragment));

			assertEquals(expected[n][0], shown().getClass().getSimpleName());
			List<String> shownTexts = texts(shown().getView());
			// Only as many leading texts as expected are compared, so extra texts such as button
			// labels do not matter.
			assertEquals(List.of(expected[n]).subList(1, expected[n].length), shownTexts.subList(0, expected[n].length - 1));

			find(R.id.topLeftButton).performClick();
			// On a detail screen the same top-left button returns home. feed() != null also waits
			// for the home list to be built again.
			waitFor(() -> shown() instanceof HomeFragment && feed() != null);
		}
	}

	@Test
	public void photoGalleryReachesTheOtherPhotos() {
		startApp();
		// Row 2 is the photo row, and the gallery opens on its photo.
		row(2).performClick();
		waitFor(() -> shown() instanceof PhotoGalleryFragment);
		waitFor(() -> ((ImageView) find(R.id.photoImageView)).getDrawable() instanceof BitmapDrawable);

		// Next reaches the second photo, and Next again wraps back to the first through
		// showPhoto's modulo, so this list holds two photos.
		find(R.id.nextButton).performClick();
		assertEquals("Patio Opening", ((TextView) shown().getView().findViewById(R.id.titleTextView)).getText().toString());
		find(R.id.nextButton).performClick();
		assertEquals("Brewhouse Tour", ((TextView) shown().getView().findViewById(R.id.titleTextView)).getText().toString());
	}

	@Test
	public void surveyTakenAfterTheFeedWasBuiltAlerts() {
		startApp();
		// Marked as taken after the feed was built, so the row is still listed and the click
		// itself must check the stored list.
		UniversalMethods.storeStringForKey(activity, "1", "takenSurveys");

		row(3).performClick();
		// idle runs everything queued on the main looper, so the click's effects are in place
		// before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertTrue(shown() instanceof HomeFragment);
		assertEquals("You have already taken this survey.", latestAlert());
	}
}
