/*
 * Shows a Facebook post with the news item screen and changes only its description text.
 */
package com.dorvidex.oureventappgae;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.models.FacebookItem;
import com.dorvidex.models.Section;

public class FacebookItemFragment extends NewsItemFragment
{
	private static final long serialVersionUID = -6127049836164452510L;

	public static FacebookItemFragment newInstance(Section currentSection, boolean ignorePageUpdates, FacebookItem facebookItem)
	{
		return withArguments(new FacebookItemFragment(), currentSection, ignorePageUpdates, facebookItem);
	}

	/**
	 * A post with an empty description shows its postDescription, as its feed row does.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// The parent inflates the view first, so the text set below replaces what the parent put
		// in the description.
		View v = super.onCreateView(inflater, parent, savedInstanceState);

		// The cast holds because newInstance passes a FacebookItem.
		if (item.description.length() == 0)
		{
			((TextView)v.findViewById(R.id.descriptionTextView)).setText(((FacebookItem)item).postDescription);
		}
		return v;
	}
}
