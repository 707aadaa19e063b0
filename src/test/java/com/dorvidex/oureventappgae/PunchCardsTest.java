/*
 * Drives the punch card section through its menu entry. Without a stored login, a dialog offers
 * sign up, login or cancel. After login the list shows a header row and one row per card, and each
 * card row leads to a details list. Helpers find the fragment in the container and its list, pick
 * the menu entry by name, click buttons of the latest dialog and log in as a known user. waitFor
 * lets background loads finish before the checks.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.PunchCard;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class PunchCardsTest extends AppTestBase {

	private Fragment shown() {
		return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
	}

	private ListView list() {
		return shown().getView().findViewById(R.id.listView);
	}

	/** The section menu's entry for punch cards, as a user picks it. */
	private void openPunchCards() {
		// The menu item index is the section's position in sectionArray; get() throws if no
		// section is named Punch Cards.
		shadowOf(activity).clickMenuItem(activity.business.sectionArray.indexOf(
				activity.business.sectionArray.stream().filter(section -> section.name.equals("Punch Cards")).findFirst().get()));
		waitFor(() -> shown() instanceof PunchCardsFragment);
	}

	private void submit(String email, String password) {
		((TextView) find(R.id.emailEditText)).setText(email);
		((TextView) find(R.id.passwordEditText)).setText(password);
		find(R.id.submitButton).performClick();
	}

	private void clickDialogButton(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Draining tasks after the click lets whatever the button starts happen before the next
		// step.
		waitFor(() -> true);
	}

	private void logIn() {
		startApp();
		openPunchCards();
		// The neutral button opens the login form.
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		submit("ann@example.com", "secret");
		// Three rows are the header plus the user's two cards.
		waitFor(() -> shown() instanceof PunchCardsFragment && list().getAdapter().getCount() == 3);
	}

	@Test
	public void withoutLoginTheDialogLeadsToSignUpLoginOrTheDefaultSection() {
		startApp();
		openPunchCards();
		assertEquals("You must login or sign up in order to use punch cards.", latestAlert());

		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown() instanceof SignUpFragment);
		// The top left button goes back to the punch cards section, which shows the dialog again.
		find(R.id.topLeftButton).performClick();
		waitFor(() -> shown() instanceof PunchCardsFragment);

		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(shown() instanceof LoginFragment);
		find(R.id.topLeftButton).performClick();
		waitFor(() -> shown() instanceof PunchCardsFragment);

		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shown() instanceof HomeFragment);
		assertEquals("Home", ((TextView) find(R.id.topTitleTextView)).getText().toString());
	}

	@Test
	public void cancelPrefersTheDefaultSectionThenTheLastTemplateThreeOneThenHome() throws Exception {
		// The default section id becomes 99, and a copy of the first section, renamed News with id
		// 4, is appended last.
		changeData(data -> {
			JsonObject business = data.getAsJsonObject("business");
			business.addProperty("defaultSection_id", "99");
			JsonObject news = business.getAsJsonArray("section").get(0).deepCopy().getAsJsonObject();
			news.addProperty("id", "4");
			news.addProperty("name", "News");
			business.getAsJsonArray("section").add(news);
		});
		startApp();

		openPunchCards();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		// With no section found for 99, cancel falls to the last template 3 section, the appended
		// News.
		assertEquals("News", ((HomeFragment) shown()).currentSection.name);

		// A default id that a section has wins over the template rule.
		activity.business.defaultSectionId = 1;
		openPunchCards();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Home", ((HomeFragment) shown()).currentSection.name);

		activity.business.defaultSectionId = 99;
		// With neither the default section nor any template 3 section left, cancel opens home with
		// no current section.
		activity.business.sectionArray.removeIf(section -> section.template_id.equals("3"));
		openPunchCards();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertNull(((HomeFragment) shown()).currentSection);
	}

	@Test
	public void loginStoresTheIdAndShowsTheUsersCards() {
		logIn();

		// The id the backend returned for this login is stored under loginID.
		assertEquals("7", UniversalMethods.getStoredStringForKey(activity, "loginID"));
		assertEquals(View.GONE, find(R.id.topProgressBar).getVisibility());
		assertEquals(List.of("Collect a punch with every visit!"), texts(list().getAdapter().getView(0, null, list())));
		// The percentage is punched over total punches, and one redemption takes the singular
		// "time".
		assertEquals(List.of("Coffee Card", "75.0% - Redeemed 1 time"), texts(list().getAdapter().getView(1, null, list())));
		View complete = list().getAdapter().getView(2, null, list());
		assertEquals(List.of("Beer Card", "100.0% - Redeemed 0 times"), texts(complete));
		// A complete card's bar has its first layer tinted green through the multiply colour of a
		// lighting filter.
		LightingColorFilter green = (LightingColorFilter) ((LayerDrawable) ((ProgressBar) complete.findViewById(R.id.progressBar)).getProgressDrawable()).getDrawable(0).getColorFilter();
		assertEquals(Color.argb(255, 6, 194, 3), green.getColorMultiply());
	}

	@Test
	public void resumingFetchesTheCardsAgainWithTheSpinner() throws Exception {
		logIn();
		// Emptying the cards first means the three rows below prove that resuming fetched them
		// again.
		activity.business.punchCards.clear();

		controller.pause().resume();
		assertEquals(View.VISIBLE, find(R.id.topProgressBar).getVisibility());
		waitFor(() -> find(R.id.topProgressBar).getVisibility() == View.GONE);
		assertEquals(3, list().getAdapter().getCount());
	}

	@Test
	public void refusedLoginAndTakenSignUpShowTheReasonAndStoreNothing() {
		startApp();
		openPunchCards();
		clickDialogButton(AlertDialog.BUTTON_NEUTRAL);
		submit("ann@example.com", "wrong");
		waitFor(() -> "Wrong password.".equals(latestAlert()));

		// Going back from the login form returns to punch cards, which shows the dialog again.
		activity.getFragmentManager().popBackStack();
		waitFor(() -> shown() instanceof PunchCardsFragment);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		submit("ann@example.com", "another");
		waitFor(() -> "An account already uses that email address.".equals(latestAlert()));
		// An empty value means the refused attempts stored no id.
		assertEquals("", UniversalMethods.getStoredStringForKey(activity, "loginID"));

		submit("bob@example.com", "pass");
		waitFor(() -> shown() instanceof PunchCardsFragment);
		// The backend gives a new user the id 100 plus the number of stored users, so 101 follows
		// from one stored user.
		assertEquals("101", UniversalMethods.getStoredStringForKey(activity, "loginID"));
	}

	@Test
	public void cardDetailsShowTheCodeRedemptionsAndOneRowPerPunch() {
		logIn();

		list().getAdapter().getView(1, null, list()).performClick();
		waitFor(() -> shown() instanceof PunchCardDetailsFragment);
		ListView details = list();
		assertEquals(List.of("Coffee Card", "Buy four coffees, the fifth is on us.", "C-1004", "Redemptions: ", "1"), texts(details.getAdapter().getView(0, null, details)));
		// Four punches plus two rows that are not punches.
		assertEquals(4 + 2, details.getAdapter().getCount());
		assertEquals(View.VISIBLE, details.getAdapter().getView(3, null, details).findViewById(R.id.checkMarkImageView).getVisibility());
		assertEquals(View.INVISIBLE, details.getAdapter().getView(4, null, details).findViewById(R.id.checkMarkImageView).getVisibility());

		find(R.id.topLeftButton).performClick();
		// Wait until the list shows its three rows again before opening the next card.
		waitFor(() -> shown() instanceof PunchCardsFragment && list().getAdapter().getCount() == 3);
		list().getAdapter().getView(2, null, list()).performClick();
		waitFor(() -> shown() instanceof PunchCardDetailsFragment);
		details = list();
		// A full card adds the congratulation line to the header.
		assertEquals(List.of("Beer Card", "Try three of our beers for a free pint.", "B-2003", "Redemptions: ", "0",
				"Congratulations! Your punch card is complete."), texts(details.getAdapter().getView(0, null, details)));
		assertEquals(View.VISIBLE, details.getAdapter().getView(3, null, details).findViewById(R.id.checkMarkImageView).getVisibility());
	}

	@Test
	public void onlyTheUsersPunchesCountAndTheOpenOneGivesTheCode() {
		logIn();
		// List row 1 shows the card at index 0, now replaced by a card of three punches: T1
		// punched by this user (7), T2 punched by user 8, and T3 still open for this user;
		// redemptions are -1.
		activity.business.punchCards.set(0, new PunchCard(com.google.gson.JsonParser.parseString("{'title': 'Tea Card', 'punches': '3',"
				+ " 'punchCardRedemptions': '-1', 'photo': '', 'punchPhoto': '', 'punchesArray': [{'punchCode': 'T1', 'punched': 'yes', 'user_id': '7'},"
				+ " {'punchCode': 'T2', 'punched': 'yes', 'user_id': '8'}, {'punchCode': 'T3', 'punched': 'no', 'user_id': '7'}]}").getAsJsonObject()));

		// Only user 7's punch counts: 1 of 3 gives 33.33%, and with redemptions at -1 no redeemed
		// text follows.
		assertEquals(List.of("Tea Card", "33.33%"), texts(list().getAdapter().getView(1, null, list())));

		list().getAdapter().getView(1, null, list()).performClick();
		waitFor(() -> shown() instanceof PunchCardDetailsFragment);
		// The code shown is T3, the user's punch that is still open.
		assertEquals(List.of("Tea Card", "T3"), texts(list().getAdapter().getView(0, null, list())));
		// Row 2 is the first punch, the checked T1; row 3 is T2, unchecked because another user
		// punched it.
		assertEquals(View.VISIBLE, list().getAdapter().getView(2, null, list()).findViewById(R.id.checkMarkImageView).getVisibility());
		assertEquals(View.INVISIBLE, list().getAdapter().getView(3, null, list()).findViewById(R.id.checkMarkImageView).getVisibility());
	}
}
