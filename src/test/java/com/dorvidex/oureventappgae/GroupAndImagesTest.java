/*
 * Tests model parsing and the image loader against the stub backend. The group test checks that
 * BusinessGroup writes shared settings into UniversalMethods and drops malformed list entries. It
 * then checks that reloading with odd values keeps the earlier shared settings. The image tests
 * attach ReusedImageView instances of a fixed size to the fragment container and wait until each
 * view holds a bitmap. They cover download, the file cache named by the request identifier, shared
 * waiting through loadingMap, renaming, assets, missing files, rounding and direct URLs.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.BusinessGroup;
import com.dorvidex.models.Offer;
import com.dorvidex.models.PunchCard;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupAndImagesTest extends AppTestBase {

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private ReusedImageView attachedImageView(int width, int height) {
		ReusedImageView view = new ReusedImageView(activity);
		((ViewGroup) find(R.id.fragmentContainer)).addView(view, 0, new LinearLayout.LayoutParams(width, height));
		return view;
	}

	private static int width(ImageView view) {
		// 0 means "no bitmap yet", so waiting on a width also waits for the placeholder to be
		// replaced.
		return showsBitmap(view) ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	private static boolean showsBitmap(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void groupSetsSharedSettingsAndBuildsItsLists() {
		startApp();
		// The flags show the parsing rules: 'No' gives false, 'YES' gives true and 'maybe' gives
		// false. The preview list has four entries with the number 7 third, and only two are
		// expected back. The first of them is the one carrying the Opening event.
		BusinessGroup group = new BusinessGroup(activity, json("{'id': '5', 'refreshPeriod': '300', 'imagesURL': 'http://localhost:1/img?',"
				+ " 'requireAppLogin': 'No', 'showEventYear': 'YES', 'skipBusinessPreview': 'maybe', 'defaultSplashTime': '3',"
				+ " 'businessListPreviewData': [{'id': '1', 'name': 'A', 'eventItem': [{'id': '1', 'title': 'Opening'}]}, {'id': '2', 'name': 'B'}, 7, {'id': '3'}],"
				+ " 'linkedAccounts': [{'id': '9', 'name': 'Harbor'}], 'tutorials': [{'title': 'Welcome', 'picture': 't.png'}]}"));

		assertEquals(300, UniversalMethods.getRefreshPeriod());
		assertEquals("http://localhost:1/img?", UniversalMethods.getImagesURL());
		assertFalse(group.requireAppLogin);
		assertTrue(group.showEventYear);
		assertFalse(group.skipBusinessPreview);
		assertEquals(3, group.defaultSplashTime);
		assertEquals(2, group.previewBusinessesArray.size());
		assertEquals("Opening", group.previewBusinessesArray.get(0).eventItems.get(0).title);
		assertEquals(0, group.previewBusinessesArray.get(1).eventItems.size());
		assertEquals("Harbor", group.globalLinkedAccountsArray.get(0).name);
		assertEquals("Welcome", group.tutorials.get(0).title);

		// A non-numeric refresh period and an empty images URL leave the shared values from
		// before. requireAppLogin, absent here, falls back to true, and the lists that are not
		// given come back empty. Reloading therefore resets the group's own fields but not the
		// shared ones.
		group.loadWithJSON(activity, json("{'refreshPeriod': 'soon', 'imagesURL': ''}"));
		assertEquals(300, UniversalMethods.getRefreshPeriod());
		assertEquals("http://localhost:1/img?", UniversalMethods.getImagesURL());
		assertTrue(group.requireAppLogin);
		assertEquals(0, group.globalLinkedAccountsArray.size() + group.tutorials.size() + group.previewBusinessesArray.size());
	}

	@Test
	public void offerAndPunchCardParsing() {
		// An empty section_id becomes "-1".
		assertEquals("-1", new Offer(json("{'id': '1', 'section_id': ''}")).section_id);
		assertEquals("4", new Offer(json("{'id': '1', 'section_id': '4'}")).section_id);

		// 'punches' gives requiredPunches. The list keeps only the entry before 'bad', so C is
		// lost as well.
		PunchCard card = new PunchCard(json("{'punches': '5', 'punchesArray': [{'punchCode': 'A'}, 'bad', {'punchCode': 'C'}]}"));
		assertEquals(5, card.requiredPunches);
		assertEquals(1, card.punchCardPunches.size());
	}

	@Test
	public void imageIsDownloadedCachedAndShownInEveryWaitingView() {
		startApp();
		ReusedImageView first = attachedImageView(100, 50), second = attachedImageView(100, 50);
		first.setImageWithName("photo1.png", R.drawable.menu_placeholder);
		second.setImageWithName("photo1.png", R.drawable.menu_placeholder);
		// the photo, not the placeholder: the stub scaled it to fit 100 x 50
		waitFor(() -> width(first) == 67 && width(second) == 67);
		// The cache key is the query the loader sends: the name, the view's width and height, and
		// the fit aspect type. The same string names the cache file and the loadingMap entry, and
		// the entry is gone once the download ends.
		String identifier = "url=photo1.png&w=100&h=50&aspect_type=fit";
		assertTrue(new File(activity.getCacheDir(), identifier).length() > 10);
		assertFalse(MainFragmentActivity.loadingMap.containsKey(identifier));

		// from the cache, with the backend gone
		stub.stop();
		ReusedImageView third = attachedImageView(100, 50);
		// No placeholder is given here. With the stub stopped, the bitmap can come only from the
		// file cached above.
		third.setImageWithName("photo1.png");
		waitFor(() -> showsBitmap(third));
	}

	@Test
	public void aViewAskingDuringADownloadWaitsForItWithoutStartingAnother() throws Exception {
		startApp();
		// Fetched once straight from the stub, so the slow server sends the same bytes.
		byte[] image = new URL(stub.address() + "image?url=photo1.png&w=100&h=50&aspect_type=fit").openStream().readAllBytes();
		CountDownLatch rest = new CountDownLatch(1);
		AtomicInteger downloads = new AtomicInteger();
		// a backend that sends the first half of the image, then waits
		HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// Counts requests, so the final assertion can show the second view started no download of
		// its own.
		slow.createContext("/", exchange -> {
			downloads.incrementAndGet();
			// The full length is announced up front, so the client keeps reading until the second
			// half arrives after the latch opens.
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image, 0, image.length / 2);
			exchange.getResponseBody().flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(image, image.length / 2, image.length - image.length / 2);
			exchange.close();
		});
		slow.start();
		// Only the images URL is redirected; the business data still comes from the stub.
		UniversalMethods.setImagesURL("http://localhost:" + slow.getAddress().getPort() + "/image?");

		ReusedImageView first = attachedImageView(100, 50);
		first.setImageWithName("photo1.png", R.drawable.check_mark);
		// A cache file holding exactly half the image shows the first view's download is written
		// as it arrives and is still open.
		waitFor(() -> activity.getCacheDir().listFiles(file -> file.length() == image.length / 2).length == 1);
		ReusedImageView second = attachedImageView(100, 50);
		second.setImageWithName("photo1.png", R.drawable.check_mark);
		// While that download is open, the second view shows only its placeholder.
		waitFor(() -> second.getDrawable() != null);
		assertEquals(R.drawable.check_mark, shadowOf(second.getDrawable()).getCreatedFromResId());

		rest.countDown();
		// Releasing the latch finishes the single download, and both views then get the
		// 67-pixel-wide bitmap.
		waitFor(() -> width(first) == 67 && width(second) == 67);
		// One request in total: the second view waited on the first view's download.
		assertEquals(1, downloads.get());
		slow.stop(0);
	}

	@Test
	public void aPendingLoadFollowsTheLatestName() {
		startApp();
		// named again before its first layout
		ReusedImageView renamed = attachedImageView(100, 50);
		renamed.setImageWithName("beer.png");
		// The later name must win even though the first call's load was still pending.
		renamed.setImageWithName("logo.png");
		// detached before its first layout, then attached again and named
		ReusedImageView reattached = attachedImageView(100, 50);
		reattached.setImageWithName("photo1.png");
		((ViewGroup) reattached.getParent()).removeView(reattached);
		((ViewGroup) find(R.id.fragmentContainer)).addView(reattached, 0);
		// After being detached and added again, the view is shown with the name set after
		// reattaching, not the one set before.
		reattached.setImageWithName("punchcard.png");

		// logo.png fits 100 x 50 at full width, punchcard.png at 50
		waitFor(() -> width(renamed) == 100 && width(reattached) == 50);
	}

	@Test
	public void assetShowsAndAMissingImageKeepsThePlaceholder() {
		startApp();
		ReusedImageView asset = attachedImageView(60, 60), missing = attachedImageView(60, 60);
		// By this test's name, this file shows from the app's assets rather than the backend.
		asset.setImageWithName("menu_placeholder_1.png");
		missing.setImageWithName("nothing.png", R.drawable.check_mark);
		waitFor(() -> showsBitmap(asset) && missing.getDrawable() != null);
		// Waiting for the loadingMap entry to go makes sure the failed download has ended before
		// the cache is checked.
		waitFor(() -> !MainFragmentActivity.loadingMap.containsKey("url=nothing.png&w=60&h=60&aspect_type=fit"));

		assertEquals(R.drawable.check_mark, shadowOf(missing.getDrawable()).getCreatedFromResId());
		// The failed request leaves no cache file under its identifier.
		assertFalse(new File(activity.getCacheDir(), "url=nothing.png&w=60&h=60&aspect_type=fit").exists());
	}

	@Test
	public void roundedBitmapIsACircleOfTheDiameter() {
		startApp();
		Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);

		// A 400 x 300 source becomes a 150 x 150 bitmap. The centre pixel (75, 75) keeps the
		// colour. The corner pixel (2, 2) lies outside the circle of diameter 150 and is
		// transparent.
		Bitmap round = new ReusedImageView(activity).getRoundedCornerBitmap(source, 150, false);
		assertEquals(150, round.getWidth());
		assertEquals(150, round.getHeight());
		assertEquals(Color.BLUE, round.getPixel(75, 75));
		assertEquals(Color.TRANSPARENT, round.getPixel(2, 2));
	}

	@Test
	public void imageByUrlIsShown() {
		startApp();
		ReusedImageView view = attachedImageView(50, 50);
		// The URL already names w=40, h=40 and fill, so the bitmap is 40 wide although the view is
		// 50 x 50.
		view.setImageWithURL(stub.address() + "image?url=logo.png&w=40&h=40&aspect_type=fill");
		waitFor(() -> showsBitmap(view));
		assertEquals(40, width(view));
	}
}
