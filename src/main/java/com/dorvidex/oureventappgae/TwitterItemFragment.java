/*
 * Shows one tweet through NewsItemFragment's detail screen; the factory stores the tweet as the
 * "item" argument along with the section and flag.
 */
package com.dorvidex.oureventappgae;

import com.dorvidex.models.Section;
import com.dorvidex.models.TwitterItem;

public class TwitterItemFragment extends NewsItemFragment
{
	private static final long serialVersionUID = 1218630875533452148L;

	public static TwitterItemFragment newInstance(Section currentSection, boolean ignorePageUpdates, TwitterItem twitterItem)
	{
		return withArguments(new TwitterItemFragment(), currentSection, ignorePageUpdates, twitterItem);
	}
}
