/*
 * Builds the detail screen for one feed item. The static factories pack the section, the update
 * flag and the item into the fragment's arguments through withArguments. onCreateView reads the
 * item back, sets up the page with the item's title and fills the title, date and description
 * views. Subclasses reuse both the factory helper and this view, so every screen built through
 * withArguments carries the same three argument keys.
 */
package com.dorvidex.oureventappgae;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.NewsFeedItem;
import com.dorvidex.models.NewsItem;
import com.dorvidex.models.Section;

/**
 * Shows one feed item, taken from the "item" argument: title, date and text. The screens of the
 * other text items extend it.
 */
public class NewsItemFragment extends CustomFragment
{
	private static final long serialVersionUID = -3419627512470337906L;

	public static NewsItemFragment newInstance(Section currentSection, boolean ignorePageUpdates, NewsItem newsItem)
	{
		return withArguments(new NewsItemFragment(), currentSection, ignorePageUpdates, newsItem);
	}

	/**
	 * Generic so each subclass factory gets its own type back without a cast. The item is stored
	 * as given, including null, which SignUpFragment passes.
	 */
	static <T extends CustomFragment> T withArguments(T fragment, Section currentSection, boolean ignorePageUpdates, NewsFeedItem item)
	{
		Bundle args = new Bundle();
		args.putSerializable("section", currentSection);
		args.putBoolean("ignorePageUpdates", ignorePageUpdates);
		args.putSerializable("item", item);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Set from the arguments on each onCreateView. It is protected so subclasses can read the item
	 * after the view is built.
	 */
	protected NewsFeedItem item;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// The item is read from the arguments rather than kept from the factory, so it survives
		// the system recreating the fragment from its saved arguments.
		item = (NewsFeedItem)getArguments().getSerializable("item");

		View v = inflater.inflate(R.layout.item_fragment, parent, false);

		// With no section, an empty string is passed as the section id.
		setupPage(item.title, currentSection != null ? currentSection.theId : "", true, false);

		((TextView)v.findViewById(R.id.titleTextView)).setText(item.title);
		((TextView)v.findViewById(R.id.dateTextView)).setText(UniversalMethods.getDateStringWithMillisecondsString(item.creationDate, "M/dd/yy"));
		((TextView)v.findViewById(R.id.descriptionTextView)).setText(item.description);

		return v;
	}
}
