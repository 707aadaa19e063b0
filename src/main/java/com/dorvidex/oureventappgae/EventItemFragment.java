/*
 * Shows an event with the news item screen and adds only a way to push it.
 */
package com.dorvidex.oureventappgae;

import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.EventItem;
import com.dorvidex.models.Section;

public class EventItemFragment extends NewsItemFragment
{
	private static final long serialVersionUID = 5526011630957426291L;

	public static void pushToEventItem(MainFragmentActivity activity, Section currentSection, EventItem eventItem)
	{
		// The false is passed as ignorePageUpdates, so the pushed screen sets the top bar itself.
		UniversalMethods.pushToFragment(activity, withArguments(new EventItemFragment(), currentSection, false, eventItem));
	}
}
