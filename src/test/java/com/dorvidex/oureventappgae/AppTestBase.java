/*
 * Base for the app's Robolectric tests. Before each test it starts a local stub backend, points
 * the connector at it and resets the static image and notification state. startApp then launches
 * the main activity and waits for its first fragment. waitFor drives the main looper while
 * background threads finish. changeData, latestAlert, find and texts let tests alter the served
 * data and read what the screen shows.
 */
package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.customclass.UniversalMethods;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendStub;

/**
 * Starts the stub backend on this machine and the app against it, as its launcher would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected BackendStub stub;
	protected MainFragmentActivity activity;
	protected ActivityController<MainFragmentActivity> controller;

	@Before
	public void startStub() throws Exception {
		stub = new BackendStub(0);
		// The connector's base URL is taken from the stub after it starts, so tests never depend
		// on a fixed address.
		DatabaseConnector.baseURL = stub.address();
		// Static state lives on between tests in one JVM. The images URL, pending downloads and
		// queued notifications are therefore reset here, before anything reads them.
		UniversalMethods.setImagesURL(null);
		MainFragmentActivity.loadingMap.clear();
		MainFragmentActivity.notificationMessages = null;
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	protected MainFragmentActivity startApp() {
		// setup() runs create, start and resume, so onCreate has already launched the business
		// fetch on its own thread. The fragment appears only after that thread posts back to the
		// main looper, hence the wait.
		controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		activity = controller.get();
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
		return activity;
	}

	/** Runs the main looper until condition holds; fails after 10 seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idleFor advances the paused main looper's clock by 20 ms and runs what is due, which
			// delivers runOnUiThread posts from background threads. The real sleep gives those
			// threads time to progress. The condition is checked before the deadline, so a
			// condition met on the last pass still passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Points the stub at a copy of its data file, changed by change. */
	protected void changeData(Consumer<JsonObject> change) throws Exception {
		// The stub's current file is read, so several changes in one test build on each other. The
		// result goes to a new temp file, which leaves the file it came from unchanged.
		JsonObject data = JsonParser.parseString(Files.readString(stub.dataFile)).getAsJsonObject();
		change.accept(data);
		Path changed = Files.createTempFile("business", ".json");
		Files.writeString(changed, data.toString());
		stub.dataFile = changed;
	}

	protected static String latestAlert() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Returns null both when no dialog was created and when the latest one is no longer
		// showing, so tests can wait for an alert by polling for non-null.
		return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}

	protected <T extends View> T find(int id) {
		return activity.findViewById(id);
	}

	/** The text of every shown TextView under view, in layout order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A view that is not visible hides its whole subtree, so recursion stops there. Empty
		// TextViews are skipped, so the lists hold only visible words.
		if (view.getVisibility() != View.VISIBLE) return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			// Children are visited depth first in index order, which is what gives layout order.
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) texts.addAll(texts(((ViewGroup) view).getChildAt(n)));
		}
		return texts;
	}
}
