package com.dorvidex.customclass;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvidex.models.Business;
import com.dorvidex.models.Section;
import com.dorvidex.oureventappgae.MainFragmentActivity;
import com.dorvidex.oureventappgae.R;

import java.io.Serializable;

/**
 * Base of every screen: reads its section from the "section" argument and sets the activity's top
 * bar.
 */
public class CustomFragment extends Fragment implements Serializable
{
	private static final long serialVersionUID = 2286462520311361207L;

	public Section currentSection;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getArguments() != null)
		{
			currentSection = (Section)getArguments().getSerializable("section");
		}
	}

	public Business getBusiness()
	{
		return ((MainFragmentActivity)getActivity()).business;
	}

	public void setupPage(String title, String sectionId, boolean showBack, boolean hideProgressBar)
	{
		setupPage(title, sectionId, showBack, hideProgressBar, true);
	}

	public void setupPage(String title, String sectionId, boolean showBack, boolean hideProgressBar, boolean showTitle)
	{
		setupPage(title, sectionId, showBack, hideProgressBar, showTitle, showBack ? "Back" : "", "");
	}

	/**
	 * Sets the top bar: the title, the top left button (hidden without text; "Back" pops this
	 * screen) and the top right text. A screen pushed with ignorePageUpdates leaves the bar as it is.
	 */
	public void setupPage(String title, String sectionId, boolean showBack, boolean hideProgressBar, boolean showTitle, String leftButtonText, String rightButtonText)
	{
		if (getArguments() != null && getArguments().getBoolean("ignorePageUpdates"))
		{
			return;
		}

		((TextView)getActivity().findViewById(R.id.topTitleTextView)).setText(showTitle ? title : "");
		((TextView)getActivity().findViewById(R.id.topRightTextView)).setText(rightButtonText);

		TextView leftButton = (TextView)getActivity().findViewById(R.id.topLeftButton);
		leftButton.setText(leftButtonText);
		leftButton.setVisibility(leftButtonText.length() > 0 ? View.VISIBLE : View.GONE);
		leftButton.setOnClickListener(!showBack ? null : new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getFragmentManager().popBackStack();
			}
		});

		if (hideProgressBar)
		{
			getActivity().findViewById(R.id.topProgressBar).setVisibility(View.GONE);
		}
	}
}
