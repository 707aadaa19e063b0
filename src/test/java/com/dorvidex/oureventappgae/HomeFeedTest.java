package com.dorvidex.oureventappgae;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeFeedTest extends AppTestBase {

	private ListView feed() {
		return find(R.id.homeListView);
	}

	/** Titles of the feed's rows, the header left out. */
	private List<String> feedTitles() {
		List<String> titles = new ArrayList<>();
		for (int n = 0; n < feed().getAdapter().getCount() - 1; n++) {
			titles.add(texts(feed().getAdapter().getView(n + 1, null, feed())).get(0));
		}
		return titles;
	}

	@Test
	public void startShowsTheSampleBusinessFeed() {
		startApp();

		assertEquals("Home", ((android.widget.TextView) find(R.id.topTitleTextView)).getText().toString());
		assertEquals(List.of("New Winter Ale", "Trivia Night", "Brewhouse Tour", "Rate Our New Ale", "@HarborBrewing"),
				feedTitles().subList(0, 5));
	}
}
